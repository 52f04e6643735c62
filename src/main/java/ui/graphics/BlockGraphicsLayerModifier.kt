/*
 * Measures the child with the given constraints, takes on its size and places it at the origin in
 * a graphics layer set up by block. Automatic invalidation is off, so a caller that replaces block
 * must call invalidateLayerBlock.
 */
package ui.graphics

import androidx.compose.ui.Modifier
import ui.layout.Measurable
import ui.layout.MeasureResult
import ui.layout.MeasureScope
import ui.node.LayoutModifierNode
import ui.node.NodeKind
import ui.node.requireCoordinator

class BlockGraphicsLayerModifier(var block: GraphicsLayerScope.() -> Unit) : Modifier.Node(), LayoutModifierNode {
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Long,
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        return layout(placeable.width, placeable.height) {
            placeable.placeWithLayer(0, 0, layerBlock = block)
        }
    }

    override val shouldAutoInvalidate: Boolean
        get() = false

    fun invalidateLayerBlock() {
        // Does nothing when there is no wrapped coordinator.
        requireCoordinator(NodeKind(2)).wrapped?.updateLayerBlock(block, true)
    }

    override fun toString(): String = "BlockGraphicsLayerModifier(block=$block)"
}
