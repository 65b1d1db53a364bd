/*
 * Frame layout that lets the user drag its first child with touch, keeping it inside this layout's
 * area. onMeasure caches that child and its measured size. onTouchEvent uses the cache across a
 * gesture: DOWN hit-tests the child, MOVE lays it out at a shifted and clamped position, and UP
 * ends the drag. The last touch point and the canMove flag carry the gesture state between events.
 */
package com.evlevio.smarthome.viewer.ui.cameraview.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SubViewMoveLayout extends FrameLayout {

    /**
     * Stays null until a measure pass finds a child, and while null every touch goes to the
     * default handling.
     */
    private View moveView;
    private int moveViewWidth, moveViewHeight;
    private float downX, downY;
    private boolean canMove;

    public SubViewMoveLayout(Context context) {
        super(context);
    }

    public SubViewMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubViewMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            moveView = getChildAt(0);
            // The measured size, not the current bounds, sets the rectangle's size on each drag
            // step.
            moveViewWidth = moveView.getMeasuredWidth();
            moveViewHeight = moveView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (moveView == null) return super.onTouchEvent(event);
        int viewLeft = moveView.getLeft();
        int viewTop = moveView.getTop();
        int viewRight = moveView.getRight();
        int viewBottom = moveView.getBottom();
        int parentLeft = getLeft();
        int parentRight = getRight();
        int parentTop = getTop();
        int parentBottom = getBottom();
        // Moves the parent bounds into this layout's own coordinates, where touch points and child
        // edges are measured; for example, top 100 and bottom 500 become 0 and 400.
        if (parentTop > 0) {
            parentBottom -= parentTop;
            parentTop = 0;
        }
        if (parentLeft > 0) {
            parentRight -= parentLeft;
            parentLeft = 0;
        }
        boolean isViewHit = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The comparisons are strict, so a touch exactly on the child's edge is not a hit.
                if (downX < viewRight && downX > viewLeft && downY < viewBottom && downY > viewTop) {
                    isViewHit = true;
                }
                // only movable when the child is narrower than this layout
                isViewHit = (viewRight - viewLeft) < getWidth() && isViewHit;
                canMove = isViewHit;
                // The DOWN must be consumed for the later MOVE and UP events of this gesture to
                // reach this view.
                if (isViewHit) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canMove) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Movement under 5 px on both axes is consumed without moving the child, and
                    // the anchor stays put, so small steps add up until one passes the threshold.
                    if (Math.abs(dx) < 5 && Math.abs(dy) < 5) {
                        return true;
                    }
                    downX = event.getX();
                    downY = event.getY();
                    // The anchor is reset on each step, so dx and dy are added to the child's
                    // current left and top.
                    int left = (int) (dx + viewLeft);
                    int top = (int) (dy + viewTop);
                    if (left < parentLeft) left = 0;
                    if (top < parentTop) top = 0;
                    int right = left + moveViewWidth;
                    int bottom = top + moveViewHeight;
                    // With parentRight 400, width 100 and left 350, right becomes 450, so left is
                    // pulled back to 300 and right to 400.
                    if (right > parentRight) {
                        left = parentRight - moveViewWidth;
                        right = parentRight;
                    }
                    if (bottom > parentBottom) {
                        top = parentBottom - moveViewHeight;
                        bottom = parentBottom;
                    }
                    moveView.layout(left, top, right, bottom);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                downY = 0;
                // Only an UP that ends a drag is consumed.
                if (canMove) {
                    canMove = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
