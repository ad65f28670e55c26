/*
 * Lays out children on a grid with a fixed number of columns, where the first child starts after
 * startOffset empty cells, like the first day of a month calendar. setAdapter replaces the
 * children and sets the offset and column count. onMeasure splits the inner width into equal
 * cells, measures each child inside one cell and adds one height per row. onLayout centres each
 * child horizontally in its cell and moves down a row after the last column, so it relies on the
 * cellWidth left by the preceding measure. In the layout editor a sample adapter fills the grid.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabGridLayout extends ViewGroup
{
    /**
     * Supplies the grid settings and children; it is read only inside setAdapter, so later changes
     * show only after setAdapter is called again.
     */
    public interface GridAdapter
    {
        /**
         * 列数
         */
        public int getColumnCount();

        /**
         * 第一天的偏移 <br/>
         * 即第一天前面的空格数
         */
        public int getStartOffset();

        /**
         * 子元素的数目
         */
        public int getCount2();

        /**
         * 子元素
         */
        public View getView(int position, TabGridLayout parent);
    }

    /**
     * Width of one cell, set in onMeasure and read by onLayout.
     */
    private int cellWidth;

    /**
     * Height mode of the last measure; measureChild reads it to decide whether child heights are
     * bounded.
     */
    private int heightMode = MeasureSpec.AT_MOST;

    private int startOffset = 0;
    /**
     * Defaults that setAdapter restores when given null.
     */
    private int columnCount = 7;

    public TabGridLayout(Context context)
    {
        this(context, null);
    }

    public TabGridLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabGridLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The editor preview gets a sample of 30 cells in 7 columns after 3 blank cells, with even
        // positions tinted.
        if (this.isInEditMode())
            setAdapter( new GridAdapter()
            {
                @Override
                public int getStartOffset()
                {
                    return 3;
                }

                @Override
                public int getColumnCount()
                {
                    return 7;
                }

                @Override
                public int getCount2()
                {
                    return 30;
                }

                @Override
                public View getView(int position, TabGridLayout parent)
                {
                    TextView container = new TextView(getContext());
                    container.setPadding(6, 6, 6, 6);
                    container.setText( position + "");
                    if (position % 2 == 0)
                        container.setBackgroundColor(0xFF80B0BA);
                    
                    return container;
                }
            });
    }

    /**
     * Measures one child inside a cell of parentWidth. A fixed width larger than the cell is
     * clamped to the space left after margins, and any non-fixed height is limited by the parent
     * height when that is specified. Returns the child's vertical margins so the caller can add
     * them to the row height.
     */
    private int measureChild(final int parentWidth, final int parentHeight,
            final View child)
    {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Children without params get default wrap-content margin params stored on them, so the
        // cast in onLayout also succeeds.
        if (lp == null)
        {
            lp = (MarginLayoutParams) generateDefaultLayoutParams();
            child.setLayoutParams(lp);
        }

        final int maxChildWidth = parentWidth - lp.leftMargin - lp.rightMargin;

        int childWidthMeasureSpec;
        if (lp.width == LayoutParams.MATCH_PARENT)
        {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
                    MeasureSpec.EXACTLY);
        }
        else if (lp.width == LayoutParams.WRAP_CONTENT)
        {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
                    MeasureSpec.AT_MOST);
        }
        else
        {
            // A fixed width no wider than the cell is used exactly; a wider one is capped, e.g.
            // cell 40, width 50 and margins 2 and 2 give AT_MOST 36.
            if (lp.width <= parentWidth)
            {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width,
                        MeasureSpec.EXACTLY);
            }
            else
            {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        maxChildWidth, MeasureSpec.AT_MOST);
            }
        }

        int childHeightMeasureSpec;
        if (lp.height == LayoutParams.MATCH_PARENT
                || lp.height == LayoutParams.WRAP_CONTENT)
        {
            // Wrap and match heights are bounded by the parent height unless the parent's height
            // mode is UNSPECIFIED.
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight,
                    heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED
                            : MeasureSpec.AT_MOST);
        }
        else
        {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height,
                    MeasureSpec.EXACTLY);
        }

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        return lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        // Default and generated params are all MarginLayoutParams so the casts in measure and
        // layout hold for every child.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = getChildCount();
        if (childCount == 0)
            return;

        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();

        final View child0 = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) child0.getLayoutParams();
        // The first row starts at the top padding plus the first child's top margin.
        int y = parentTop + lp.topMargin;

        for (int i = 0; i < childCount; ++i)
        {
            final View child = getChildAt(i);

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            // 居中显示
            int x = parentLeft + cellWidth
                    * ((i + startOffset) % columnCount)
                    + (cellWidth - w) / 2;

            child.layout(x, y, x + w, y + h);

            // A new row begins after a child lands in the last column and more children remain; y
            // then moves down by this child's height and bottom margin plus the next child's top
            // margin.
            if ((i + startOffset + 1) % columnCount == 0
                    && i + 1 < childCount)
            {
                lp = (MarginLayoutParams) child.getLayoutParams();
                y += h + lp.bottomMargin;

                lp = (MarginLayoutParams) getChildAt(i + 1).getLayoutParams();
                y += lp.topMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Stored for measureChild, which runs inside the loop below.
        heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int maxChildWidth = parentWidth - this.getPaddingLeft()
                - this.getPaddingRight();

        int childCount = getChildCount();
        
        // Integer division leaves any remainder unused on the right, e.g. inner width 300 over 7
        // columns gives cells of 42 and 6 spare pixels.
        cellWidth = maxChildWidth / columnCount;

        int maxHeight = 0;

        for (int i = 0; i < childCount; ++i)
        {
            final View child = getChildAt(i);
            final int childVerticalMargin = measureChild(cellWidth, parentHeight,
                    child);

            // Each row contributes the height of its first child
            if(i == 0 || (i + startOffset) % columnCount == 0)
                maxHeight += child.getMeasuredHeight() + childVerticalMargin;
        }

        final int parentPadding = this.getPaddingTop() + this.getPaddingBottom();

        int childrenHeight = maxHeight + parentPadding;
        // The width is the spec size whatever its mode, and the height is the row heights plus
        // vertical padding.
        this.setMeasuredDimension(parentWidth, childrenHeight);
    }

    public void setAdapter(GridAdapter adapter)
    {
        // Old children are removed first, so the grid always holds only the new adapter's views.
        removeAllViews();

        if(adapter == null)
        {
            startOffset = 0;
            columnCount = 7;
            
            return;
        }
        
        startOffset = adapter.getStartOffset();
        columnCount = adapter.getColumnCount();

        for (int i = 0, size = adapter.getCount2(); i < size; ++i)
        {
            // Children are added in adapter order, so child i occupies cell i + startOffset.
            addView(adapter.getView(i, this));
        }
    }
}
