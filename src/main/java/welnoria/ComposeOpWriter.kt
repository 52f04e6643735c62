/*
 * Records a sequence of operations into an OpStack, and recordCompose later executes and flushes
 * it against the given composition objects. Each op with arguments takes three steps: pushOp
 * reserves the op and its argument slots, an OpStack.Writer fills the object and int slots, and
 * finishOp closes the op. Ops without arguments use push alone. clear drops everything recorded.
 * Several recorders skip empty input, so nothing is pushed for it.
 */
package welnoria

import androidx.compose.runtime.I0_2
import androidx.compose.runtime.O0_2
import androidx.compose.runtime.Q0_2
import androidx.compose.runtime.Z0_2
import androidx.compose.runtime.b_2
import androidx.compose.runtime.c1_2
import androidx.compose.runtime.d_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.k0_2
import androidx.compose.runtime.l0_2
import androidx.compose.runtime.p_2
import androidx.compose.runtime.q_2

import refs.IndexRef

internal class ComposeOpWriter : OpWriterBase() {
    /**
     * The single buffer that every record call appends to and that recordCompose flushes.
     */
    private val slots = OpStack()

    /**
     * pushOp and finishOp take the same op, and all of its arguments are set in between; the
     * effect is only stored here, not run.
     */
    fun recordSideEffect(effect: () -> Unit) {
        slots.pushOp(Op.SideEffect)
        OpStack.Writer(slots)
            .setObject(Op.ObjectParam(0), effect)
        slots.finishOp(Op.SideEffect)
    }

    fun discardGroup() {
        slots.push(Op.DiscardGroup)
    }

    fun recordStateUpdate(value: I0_2) {
        slots.pushOp(Op.StateUpdate)
        OpStack.Writer(slots)
            .setObject(Op.ObjectParam(0), value)
        slots.finishOp(Op.StateUpdate)
    }

    fun updateIntAtCursor(param: Int) {
        slots.pushOp(Op.UpdateIntAtCursor)
        val stack = OpStack.Writer(slots).stack
        // The op's int slots end at intArgsSize, so subtracting its ints count gives its first
        // slot. For example, intArgsSize 7 with ints 1 writes index 6.
        stack.intArgs[stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints] = param
        slots.finishOp(Op.UpdateIntAtCursor)
    }

    fun updateWithScope(param: Any?, scope: b_2, param2: Int) {
        slots.pushOp(Op.UpdateWithScope)
        val writer = OpStack.Writer(slots)
        writer.setObjectPair(Op.ObjectParam(0), param, Op.ObjectParam(1), scope)
        val stack = writer.stack
        // The object pair is set first, then the single int goes into the op's first int slot, as
        // in updateIntAtCursor.
        stack.intArgs[stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints] = param2
        slots.finishOp(Op.UpdateWithScope)
    }

    fun recordValue(value: Any?) {
        slots.pushOp(Op.Value)
        OpStack.Writer(slots)
            .setObject(Op.ObjectParam(0), value)
        slots.finishOp(Op.Value)
    }

    fun recordBlock(arg: Any?, block: Any?.(Any?) -> Unit) {
        slots.pushOp(Op.Block)
        OpStack.Writer(slots)
            .setObjectPair(Op.ObjectParam(0), arg, Op.ObjectParam(1), block)
        slots.finishOp(Op.Block)
    }

    fun updateNodeValue(arg: Any?, param: Int) {
        slots.pushOp(Op.UpdateNodeValue)
        val writer = OpStack.Writer(slots)
        writer.setObject(Op.ObjectParam(0), arg)
        val stack = writer.stack
        stack.intArgs[stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints] = param
        slots.finishOp(Op.UpdateNodeValue)
    }

    fun updateNodeFlags(param: Int) {
        slots.pushOp(Op.UpdateNodeFlags)
        val stack = OpStack.Writer(slots).stack
        stack.intArgs[stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints] = param
        slots.finishOp(Op.UpdateNodeFlags)
    }

    /**
     * Only an i_2 value pushes a NodeRemoval op; any other value records nothing.
     */
    fun recordNodeRemoval(value: Any?) {
        when (value) {
            is i_2 -> slots.push(Op.NodeRemoval)
        }
    }

    fun clear() {
        slots.clear()
    }

    fun recordCompose(value: d_2, source: c1_2, composition: O0_2) {
        // The whole recorded buffer is handed to executeAndFlush together with the three
        // composition objects.
        slots.executeAndFlush(value, source, composition)
    }

    /**
     * True only when nothing has been recorded; isCompositionEnabled below is its exact negation.
     */
    fun isInserting(): Boolean {
        return slots.isEmpty()
    }

    fun isCompositionEnabled(): Boolean {
        return slots.isNotEmpty()
    }

    fun recordIntAt(value: Int) {
        slots.pushOp(Op.IntAt)
        val stack = OpStack.Writer(slots).stack
        stack.intArgs[stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints] = value
        slots.finishOp(Op.IntAt)
    }

    fun recordUpdateValue(scope: b_2, value: Any?) {
        slots.pushOp(Op.UpdateValue)
        OpStack.Writer(slots)
            .setObjectPair(Op.ObjectParam(0), scope, Op.ObjectParam(1), value)
        slots.finishOp(Op.UpdateValue)
    }

    fun recordListForEach(list: List<Any?>, function: IndexRef) {
        // An empty list pushes no op at all.
        if (list.isEmpty()) return
        slots.pushOp(Op.ListForEach)
        // The list goes into object slot 1 and the function into slot 0, the reverse of the
        // argument order.
        OpStack.Writer(slots).setObjectPair(Op.ObjectParam(1), list, Op.ObjectParam(0), function)
        slots.finishOp(Op.ListForEach)
    }

    fun recordCompositionOp(arg: k0_2, param: q_2, arg2: l0_2, arg3: l0_2) {
        slots.pushOp(Op.CompositionOp)
        // arg3 goes into slot 3 and arg2 into slot 2, so the slot order differs from the parameter
        // order.
        OpStack.Writer(slots).setObjectQuad(Op.ObjectParam(0), arg, Op.ObjectParam(1), param, Op.ObjectParam(3), arg3, Op.ObjectParam(2), arg2)
        slots.finishOp(Op.CompositionOp)
    }

    fun recordEndOp() {
        slots.push(Op.EndOp)
    }

    fun recordEffect(effect: IndexRef, provider: b_2) {
        slots.pushOp(Op.Effect)
        OpStack.Writer(slots)
            .setObjectPair(Op.ObjectParam(0), effect, Op.ObjectParam(1), provider)
        slots.finishOp(Op.Effect)
    }

    fun recordArray(array: Array<Any?>) {
        // An empty array is skipped, like an empty list.
        if (array.isEmpty()) return
        slots.pushOp(Op.ArrayOp)
        OpStack.Writer(slots)
            .setObject(Op.ObjectParam(0), array)
        slots.finishOp(Op.ArrayOp)
    }

    fun recordLambda(function: (Any?) -> Any?, param: p_2) {
        slots.pushOp(Op.LambdaOp)
        OpStack.Writer(slots).setObjectPair(Op.ObjectParam(0), function, Op.ObjectParam(1), param)
        slots.finishOp(Op.LambdaOp)
    }

    fun recordEndMarker() {
        slots.push(Op.EndMarker)
    }

    fun recordDone() {
        slots.push(Op.Done)
    }

    fun recordSetState(value: I0_2) {
        slots.pushOp(Op.SetState)
        OpStack.Writer(slots)
            .setObject(Op.ObjectParam(0), value)
        slots.finishOp(Op.SetState)
    }

    fun recordInsert(composition: b_2) {
        slots.pushOp(Op.Insert)
        OpStack.Writer(slots)
            .setObject(Op.ObjectParam(0), composition)
        slots.finishOp(Op.Insert)
    }

    fun recordReset() {
        slots.push(Op.Reset)
    }

    fun recordNested(writer: ComposeOpWriter, actuals: IndexRef) {
        // A nested writer with no recorded ops adds nothing. Otherwise the writer object and
        // actuals are stored as an object pair.
        if (!writer.isCompositionEnabled()) return
        slots.pushOp(Op.Nested)
        OpStack.Writer(slots).setObjectPair(Op.ObjectParam(0), writer, Op.ObjectParam(1), actuals)
        slots.finishOp(Op.Nested)
    }

    fun recordReplace(composition: b_2, provider: Z0_2) {
        slots.pushOp(Op.Replace)
        OpStack.Writer(slots).setObjectPair(Op.ObjectParam(0), composition, Op.ObjectParam(1), provider)
        slots.finishOp(Op.Replace)
    }

    fun recordRemember(composition: b_2, provider: Z0_2, value: PendingFixups) {
        slots.pushOp(Op.Remember)
        // All three objects are stored in slots 0 to 2 in parameter order.
        OpStack.Writer(slots).setObjectTriple(Op.ObjectParam(0), composition, Op.ObjectParam(1), provider, Op.ObjectParam(2), value)
        slots.finishOp(Op.Remember)
    }

    fun recordAnchor(param: Int) {
        slots.pushOp(Op.AnchorOp)
        val stack = OpStack.Writer(slots).stack
        stack.intArgs[stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints] = param
        slots.finishOp(Op.AnchorOp)
    }

    fun recordIntTriple(param: Int, param2: Int, param3: Int) {
        slots.pushOp(Op.IntTriple)
        val stack = OpStack.Writer(slots).stack
        val offset = stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints
        val args = stack.intArgs
        // param2 takes the first int slot and param the second; for example, (1, 2, 3) stores 2,
        // 1, 3.
        args[offset + 1] = param
        args[offset] = param2
        args[offset + 2] = param3
        slots.finishOp(Op.IntTriple)
    }

    fun recordRemoveRange(value: Q0_2) {
        slots.pushOp(Op.RemoveRange)
        OpStack.Writer(slots)
            .setObject(Op.ObjectParam(0), value)
        slots.finishOp(Op.RemoveRange)
    }

    fun recordSkip() {
        slots.push(Op.Skip)
    }

    fun recordIntPair(param: Int, param2: Int) {
        slots.pushOp(Op.IntPair)
        val stack = OpStack.Writer(slots).stack
        val offset = stack.intArgsSize - stack.opCodes[stack.opCodesSize - 1].ints
        val args = stack.intArgs
        // Unlike recordIntTriple, the two ints are stored in argument order.
        args[offset] = param
        args[offset + 1] = param2
        slots.finishOp(Op.IntPair)
    }

    fun recordEndGroupOp() {
        slots.push(Op.EndGroup)
    }
}
