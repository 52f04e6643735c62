package ui.layout

import ui.util.ArraySizeCheck

/**
 * An int stack that holds groups of three or four values. Groups of three `(a, b, index)`
 * can be sorted in place by `a` and then `b` with a quicksort.
 */
class IntTripleSorter(size: Int)  {
	var data: IntArray = IntArray(size)

	var size: Int = 0
		private set

	val isNotEmpty: Boolean get() = size != 0

	/** Returns the element at [index] in this array. */
	fun valueAt(index: Int): Int = data[index]

	/** Pop the stack and return the popped element. */
	fun pop() = data[--size]

	/** Pushes a triple on the stack. */
	fun pushTriple(a: Int, b: Int, index: Int) {
		var tmpSize = size
		val minSize = tmpSize + 3
		// The array doubles once when the group wouldn't leave spare room.
		if (minSize >= data.size) data = grow(data)
		val tmpData = data
		// The first two values are stored offset by index: pushTriple(5, 2, 10) stores 15, 12, 10.
		tmpData[tmpSize] = a + index
		tmpData[++tmpSize] = b + index
		tmpData[++tmpSize] = index
		size = minSize
	}

	/** Pushes four values on the stack. */
	fun pushQuad(a: Int, b: Int, index: Int, quad: Int) {
		var tmpSize = size
		val minSize = tmpSize + 4
		if (minSize >= data.size) data = grow(data)
		val tmpData = data
		tmpData[tmpSize] = a
		tmpData[++tmpSize] = b
		tmpData[++tmpSize] = index
		++tmpSize
		tmpData[tmpSize] = quad
		size = minSize
	}

	/** Replaces [data] with a copy of twice the size and returns it. */
	fun grow(data: IntArray): IntArray {
		// The new slots start as zero.
		val grown = data.copyOf(newSize = data.size * 2)
		this.data = grown
		return grown
	}

	fun sortAll() {
		// Any quad on the stack breaks the multiple of 3 and fails here.
		if (size % 3 != 0) ArraySizeCheck.fail("Array size not a multiple of 3")
		if (size > 3) {
			// right is the start of the last triple: a size of 9 sorts with sortRange(0, 6, 3).
			sortRange(0, size - 3, 3)
		}
	}

	fun sortRange(left: Int, right: Int, step: Int) {
		if (left >= right) return
		val partitionIndex = partition(left, right, step)
		sortRange(left, partitionIndex - step, step)
		sortRange(partitionIndex + step, right, step)
	}

	/**
	 * The last triple is the pivot. Triples not above it are moved left, and the pivot's final
	 * offset is returned.
	 */
	fun partition(left: Int, right: Int, step: Int): Int {
		var i = left
		var partitionIndex = left - step
		while (i < right) {
			if (isLess(i, right)) {
				partitionIndex += step
				swapTriples(partitionIndex, i)
			}
			i += step
		}
		partitionIndex += step
		swapTriples(partitionIndex, right)
		return partitionIndex
	}

	/** Returns true if triple(left) <= triple(right), comparing `a` and then `b`. */
	fun isLess(left: Int, right: Int): Boolean {
		// Equal triples also count as less, so a tie is moved left of the pivot.
		return (data[left] < data[right]) or ((data[left] == data[right]) and (data[left + 1] <= data[right + 1]))
	}

	fun swapTriples(firstIndex: Int, secondIndex: Int) {
		ArrayUtils.swap(data, firstIndex, secondIndex)
		ArrayUtils.swap(data, firstIndex + 1, secondIndex + 1)
		ArrayUtils.swap(data, firstIndex + 2, secondIndex + 2)
	}
}
