/*
 * Scatters the children into rows at random horizontal offsets, then centres the resulting block.
 * onMeasure measures each child up to the layout width with unbounded height, and arrangeChildren
 * assigns rows and x positions, sorts the cells, and stacks the rows vertically. When the rows are
 * taller than the layout, cells from the bottom rows are moved into free space in other rows.
 * onLayout only places each child at its computed cell. The random generator is reseeded from the
 * clock on every measure, so each measure pass can produce a different arrangement.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MessLayout extends ViewGroup
{
	/**
	 * row is the row index, top is the final pixel y once rows are stacked, and left is the pixel
	 * x within the layout.
	 */
	private static class Cell
	{
		int row;
		int top;
		int left;

		View view;
	}

	private Cell[] cells;

	private Random random = new Random();
	/**
	 * The pixel spacing used both between rows and between cells in a row; the rowgap attribute
	 * can override it.
	 */
	private int rowGap = 12;

	public MessLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	public MessLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(attrs);
	}

	private void arrangeChildren()
	{
		int count = getChildCount();
		if (count == 0)
			return;

		cells = new Cell[count];

		int maxWidth = getMeasuredWidth();
		int[] rowWidts;

		// 计算x值
		rowWidts = new int[count];
		// Marks children already placed, so the outer loop starts a new row only at the first
		// unplaced child.
		boolean[] isOccupied = new boolean[count];

		random.setSeed(System.currentTimeMillis());

		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);

			cells[i] = new Cell();

			// 随机的得到x值
			cells[i].left = random.nextInt(Math.max(1, maxWidth - child.getMeasuredWidth()));

			cells[i].top = 0;
			cells[i].view = child;
		}

		// y值先使用行号来表示，看下面行计算的
		int currentRow = 0;
		for (int x = 0; x < count; x++)
		{
			if (isOccupied[x])
				continue;

			View child = getChildAt(x);
			int width = child.getMeasuredWidth();
			cells[x].row = currentRow;
			isOccupied[x] = true;
			// Tracks the next free x in the row. Example: maxWidth 1000, a first child 200 wide at
			// left 150, and gap 12 give 362. A 300-wide child then fits, since 662 <= 1000, and
			// gets left 362.
			rowWidts[currentRow] += rowGap + width + cells[x].left;

			for (int newX = x + 1; newX < count; newX++)
			{
				if (isOccupied[newX])
					continue;

				View newChild = getChildAt(newX);
				int newWidth = newChild.getMeasuredWidth();

				// A one-in-three chance of skipping a candidate, leaving it for a later row.
				if (random.nextInt(3) <= 0)
					continue;

				// 要求同行的宽度没有超过当前
				if (rowWidts[currentRow] + newWidth > maxWidth)
					continue;

				cells[newX].left = rowWidts[currentRow];
				cells[newX].row = currentRow;
				isOccupied[newX] = true;
				rowWidts[currentRow] += newWidth + rowGap;
			}

			currentRow++;
		}

		// Orders cells by row, then by left, so that each row is a contiguous run for the grouping
		// loop.
		Arrays.sort(cells, new Comparator()
		{
			public int compareCells(Cell lhs, Cell rhs)
			{
				int result = -1;
				if (lhs.row == rhs.row)
				{
					if (lhs.left < rhs.left)
						result = -1;
					else if (lhs.left == rhs.left)
						result = 0;
					else
						result = 1;

				}
				else if (lhs.row < rhs.row)
				{
					result = -1;
				}
				else
					result = 1;
				return result;
			}

			@Override
			public int compare(Object object1, Object object2)
			{
				return compareCells((Cell) object1, (Cell) object2);
			}
		});

		// 根据y轴进行更新为行号
		int x = 0;
		int currentLength = 0;
		int maxHeight = 0;
		currentRow = 0;
		List<List<Cell>> rowsCelllist = new ArrayList<List<Cell>>();
		// Groups runs of equal row into lists. Each row's top is the sum of the earlier rows'
		// tallest heights plus gaps; the x-- and x++ cancel out.
		while (x < count)
		{
			rowsCelllist.add(new ArrayList<Cell>());
			int rowNo = cells[x].row;
			while (x < count && cells[x].row == rowNo)
			{
				rowsCelllist.get(currentRow).add(cells[x]);
				cells[x].top = currentLength;
				maxHeight = Math.max(maxHeight, cells[x].view.getMeasuredHeight());
				x++;
			}

			x--;
			currentLength += maxHeight + rowGap;
			maxHeight = 0;
			currentRow++;
			x++;
		}

		currentLength -= rowGap;

		// 防止溢出，同时尽量填充每一行
		int height = getMeasuredHeight();
		// Walks rows from the bottom and moves each cell into any other row with enough free
		// width. The receiving row is re-laid left to right from a random start inside its free
		// space, and a row emptied this way is removed along with its height.
		if (currentLength > height)
		{
			int shiftRow = rowsCelllist.size() - 1;
			int shouldShiftHeight = 0;
			while (shiftRow >= 0 && currentLength > height)
			{
				shouldShiftHeight = 0;
				List<Cell> shiftCells = rowsCelllist.get(shiftRow);
				for (int i = 0; i < shiftCells.size(); i++)
				{
					Cell shiftTarget = shiftCells.get(i);
					shouldShiftHeight = Math.max(shouldShiftHeight, shiftTarget.view.getMeasuredHeight());
					for (int replaceRow = 0; replaceRow < rowsCelllist.size(); replaceRow++)
					{
						if (replaceRow == shiftRow)
							continue;

						List<Cell> replaceCells = rowsCelllist.get(replaceRow);
						Cell lastReplaceCell = replaceCells.get(replaceCells.size() - 1);
						Cell shortestCell = replaceCells.get(0);
						// Free width is the right margin plus the leading offset. Example:
						// maxWidth 1000, last cell at 700 and 200 wide, first cell at 50 gives
						// 1000 − 900 + 50 = 150.
						int replaceWidth = maxWidth - (lastReplaceCell.left + lastReplaceCell.view.getMeasuredWidth()) + shortestCell.left;

						if (replaceWidth < shiftTarget.view.getMeasuredWidth() + rowGap)
							continue;

						shiftTarget.top = shortestCell.top;
						int freeSpaceInRow = replaceWidth - shiftTarget.view.getMeasuredWidth() - rowGap;
						int replaceLeft = random.nextInt(freeSpaceInRow + 1);
						replaceCells.add(shiftTarget);
						shiftCells.remove(shiftTarget);
						// Removing the cell shifts the next one into index i, so the index is
						// stepped back.
						i--;

						for (int rr = 0; rr < replaceCells.size(); rr++)
						{
							Cell rrCell = replaceCells.get(rr);
							rrCell.left = replaceLeft;
							replaceLeft += rrCell.view.getMeasuredWidth() + rowGap;
						}
						break;
					}

				}

				if (shiftCells.isEmpty())
				{
					shiftRow--;
					rowsCelllist.remove(shiftRow + 1);
					currentLength -= shouldShiftHeight + rowGap;
				}

				shiftRow--;
			} // while

			// 更新坐标值
			currentLength = 0;
			int rowCount = rowsCelllist.size();
			for (int i = 0; i < rowCount; i++)
			{
				List<Cell> rowCells = rowsCelllist.get(i);
				int cellCount = rowCells.size();
				shouldShiftHeight = 0;
				for (int y = 0; y < cellCount; y++)
				{
					rowCells.get(y).top = currentLength;
					shouldShiftHeight = Math.max(shouldShiftHeight, rowCells.get(y).view.getMeasuredHeight());
				}
				currentLength += shouldShiftHeight + rowGap;
			}
		}

		currentLength -= rowGap;

		int paddingY = 0;
		// Vertical centring applies only when the stacked rows fit the height.
		if (currentLength <= height)
			paddingY = (height - currentLength) / 2;

		// 再次进行尺寸的平衡
		for (int i = 0; i < count; i++)
		{
			cells[i].top += paddingY;
		}

		// 水平方向居中
		// 计算宽度之差均摊
		int paddingX = 0;
		// rrr starts at 0 and rrr2 becomes the furthest right edge. Example: with a rightmost edge
		// of 880 in a 1000-wide layout, every cell shifts right by 60.
		int rrr = 0;
		int rrr2 = 0;
		for (int i = 0; i < rowsCelllist.size(); i++)
		{
			List<Cell> rowCells = rowsCelllist.get(i);
			Cell firstCell = rowCells.get(0);
			Cell lastCell = rowCells.get(rowCells.size() - 1);
			int w1 = firstCell.left;
			int w2 = lastCell.left + lastCell.view.getMeasuredWidth();
			rrr = Math.min(w1, rrr);
			rrr2 = Math.max(w2, rrr2);
		}

		paddingX = (maxWidth - rrr2 + rrr) / 2;
		for (int i = 0; i < count; i++)
			cells[i].left += paddingX;
	}

	private void readAttributes(AttributeSet attrs)
	{
		TypedArray a = getContext().obtainStyledAttributes(attrs, Resources.Styleable.MessLayout);
		rowGap = (int) a.getDimension(Resources.Styleable.MessLayout_rowgap, rowGap);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (getChildCount() == 0)
			return;

		// Uses the cells computed by the last measure and ignores the bounds passed in.
		for (int i = 0; i < cells.length; i++)
		{
			View child = cells[i].view;
			child.layout(cells[i].left, cells[i].top, cells[i].left +child.getMeasuredWidth(), cells[i].top + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int count = getChildCount();
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Children may use up to the full width and any height they want.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);

			child.measure(childWidthSpec, childHeightSpec);
		}

		arrangeChildren();
	}
}
