/*
 * Hit tests, measures, places and draws a layout node's children. Hit testing walks the children
 * topmost first, measuring runs the node's measure policy and then places, and drawing paints each
 * placed child in z order. An optional RootMeasureWrapper supplies alignment lines and, when
 * measureWithWrapperConstraints is set, the constraints that measure uses. Layer updates and layer
 * draws both mark the layout as pending.
 */
package ui.layout

import ui.graphics.Canvas
import ui.graphics.Color
import ui.graphics.GraphicsLayerScope
import ui.graphics.Paints
import ui.graphics.PaintingStyle
import ui.graphics.layer.DrawContext
import ui.input.HitTestDepth
import ui.measure.AlignmentLine
import ui.measure.Placeable

/** Innermost coordinator of a [LayoutNode]: measures, places, draws and hit-tests its children. */
internal class RootLayoutNode(
    layoutNode: LayoutNode
) : NodeCoordinator(layoutNode) {

	override val coordinator: Coordinator = Coordinator()

	/**
	 * Runs after coordinator is assigned, so the coordinator is bound to this node during
	 * construction.
	 */
	init {
		coordinator.attachTo(this)
	}

	/**
	 * A wrapper exists from construction only when the node reports a root policy; otherwise
	 * ensureMeasureWrapper creates one later.
	 */
	override var measureWrapper: TextField? = if (layoutNode.rootPolicy() != null) {
		RootMeasureWrapper()
	} else null

	/**
	 * Does nothing while this coordinator is detached.
	 */
	fun invalidateLayout() {
		if (!isDetached) {
			layoutNode.layoutDelegate.markLayoutPending()
		}
	}

	override fun hitTestChildren(
		hitTestSource: HitTestSource,
		pointerPosition: Long,
		hitTestResult: HitTestResult,
		depth: Int,
        isInLayer: Boolean,
	) {
		var inLayer = isInLayer
		// A pointer inside the layer is a hit. At default depth, a pointer within hitTestDistance
		// of the edge still reaches the children, but not as in-layer hits. Otherwise, or when the
		// source skips this node, no child is tested.
		val hit = if (hitTestSource.shouldHitTest(layoutNode)) {
			if (isPointerInLayer(pointerPosition)) {
				true
			} else if (HitTestDepth.matches(depth, HitTestDepth.Default) &&
				distanceFromEdge(pointerPosition, hitTestDistance()).isFinite()) {
				// Near enough to the bounds: children are still hit-tested, but not as in-layer hits
				inLayer = false
				true
			} else {
				false
			}
		} else {
			false
		}

		if (hit) {
			// The size saved here is restored once the loop ends.
			val savedHitSize = hitTestResult.saveSize
			val children = layoutNode.zOrderedChildren
			// Walks from last to first in z order, so the topmost placed child is tested first.
			for (i in children.size - 1 downTo 0) {
				val child = children[i]
				if (!child.isPlaced) continue
                hitTestSource.hitTestChild(child, pointerPosition, hitTestResult, depth, inLayer)
				// After a nested hit, the search moves on to lower children only if the child's
				// outer coordinator accepts the hit; in that case the nested state is cleared, and
				// otherwise the loop stops.
				if (hitTestResult.isHitNested) {
					val innerHit = child.outerCoordinator.isValidHit()
					if (innerHit) {
						hitTestResult.clearNested()
					} else {
						break
					}
				}
			}
			hitTestResult.restoreSize(savedHitSize)
        }
	}

	override fun updateLayerBlock(
		layerPosition: Long,
		zIndex: Float,
		block: (GraphicsLayerScope.() -> Unit)?,
	) {
		super.updateLayerBlock(layerPosition, zIndex, block)
		invalidateLayout()
	}

	override fun drawLayer(
		layerPosition: Long,
		zIndex: Float,
		drawContext: DrawContext,
	) {
		super.drawLayer(layerPosition,zIndex, drawContext)
		invalidateLayout()
	}

	override fun minIntrinsicWidth(height: Int) = layoutNode.minIntrinsicWidth(height)

	override fun maxIntrinsicWidth(height: Int) = layoutNode.maxIntrinsicWidth(height)

	override fun measure(constraints: Long): Placeable {
		// The !! throws if this flag is set while no wrapper exists.
		val c = if (measureWithWrapperConstraints) measureWrapper!!.lastMeasurementConstraints() else constraints
		measureRoot(c)

		val children = layoutNode.children
		val size = children.size
		// Each child's usage flag is reset to NotUsed before the measure policy runs.
		for (i in 0 until size) {
			children[i].layoutDelegate.measuredByParent = LayoutNode.UsageByParent.NotUsed
		}
		// The result is stored before placeRoot runs, and the coordinator itself is returned as
		// the Placeable.
		setMeasureResult(layoutNode.measurePolicy.measure(this, layoutNode.measurables, c))
		placeRoot()
		return this
	}

	override fun minIntrinsicHeight(width: Int): Int = layoutNode.minIntrinsicHeight(width)

	override fun maxIntrinsicHeight(width: Int): Int = layoutNode.maxIntrinsicHeight(width)

	override fun calculateAlignmentLine(alignmentLine: AlignmentLine): Int {
		val wrapper = measureWrapper
		// Falls back to the owner's map when no wrapper exists, with Int.MIN_VALUE for a missing
		// line.
		return if (wrapper != null) {
			wrapper.calculateAlignmentLine(alignmentLine)
		} else {
			owner.alignmentLines[alignmentLine] ?: Int.MIN_VALUE
		}
	}

	/**
	 * Draws the placed children into the [canvas] and, when layout bounds are shown,
	 * the bounds of this layout.
	 */
	override fun drawNode(
		canvas: Canvas,
		drawContext: DrawContext
	) {
		val debugSettings = requireOwner(layoutNode)
		val children = layoutNode.zOrderedChildren
		val size = children.size
		// Children are drawn before the bounds, so the bounds outline appears on top.
		for (i in 0 until size) {
			val childNode = children[i]
			if (childNode.isPlaced) {
				childNode.draw(canvas,drawContext)
			}
		}
		if (debugSettings.showLayoutBounds) {
			drawBounds(canvas, layoutBoundsPaint)
		}
	}

	override fun ensureMeasureWrapper() {
		// Repeated calls keep the same wrapper instance.
		if (measureWrapper == null) {
			measureWrapper = RootMeasureWrapper()
		}
	}

	inner class RootMeasureWrapper : TextField(this@RootLayoutNode) {
		/**
		 * Uses the given constraints as they are, measures wrapperMeasurables and does not place
		 * afterwards.
		 */
		override fun measure(constraints: Long): Placeable {
            measureRoot(constraints)

			val children = layoutNode.children
			for (i in children.indices) {
				children[i].outerMeasurablePlaceable!!.measuredByParent = LayoutNode.UsageByParent.NotUsed
			}
			setMeasureResult(layoutNode.measurePolicy.measure(this, layoutNode.wrapperMeasurables, constraints))
			return this
		}

		override fun minIntrinsicWidth(height: Int) = layoutNode.measureMinWidth(height)

		override fun maxIntrinsicWidth(height: Int) = layoutNode.measureMaxWidth(height)

		override fun minIntrinsicHeight(width: Int): Int = layoutNode.measureMinHeight(width)
		override fun maxIntrinsicHeight(width: Int): Int = layoutNode.measureMaxHeight(width)

		override fun performPlace() {
			layoutNode.outerMeasurablePlaceable!!.placeChildren()
		}

		override fun calculateAlignmentLine(alignmentLine: AlignmentLine): Int {
			val alignmentLines: Map<AlignmentLine, Int> = ownerState.alignmentLines
			// A missing line gives Int.MIN_VALUE, and that value is recorded on outerPlaceable as
			// well.
			val alignment = alignmentLines[alignmentLine] ?: Int.MIN_VALUE
			outerPlaceable.setAlignmentLinePosition(alignmentLine, alignment)
			return alignment
		}
	}

	companion object {
		/**
		 * Created once and shared by every instance: a red stroke one unit wide, used for the
		 * layout-bounds outline.
		 */
		private val layoutBoundsPaint = Paints.create().apply {
			setColor(Color.Red)
			setStrokeWidth(1.0f)
			setStyle(PaintingStyle.Stroke)
		}
	}
}
