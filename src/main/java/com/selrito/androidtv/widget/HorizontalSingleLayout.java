/*
 * Lays child views out in one horizontal row inside a FrameLayout, placing each by a left margin
 * taken from a running offset, and asks its HorizontalScrollView parent to scroll one item step at
 * a time as D-pad left and right move focus between CommonCustomView children. Clicks on children
 * go to the onItemClickListener, as a menu-cancel or an image click depending on focusInMenu. A
 * menu-mode click also records the clicked view and its left and right focus neighbours, which
 * updateViewListDelete then uses to remove that view, shift the views to its right and move focus.
 * rowOffset and magrginLeft are the shared position state, and resetViewGroup sets both back to
 * zero.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class HorizontalSingleLayout extends FrameLayout implements View.OnClickListener {
	
	private String TAG = "HorizontalSingleLayout";
	private int rowOffset = 0;   //行偏移(px)，根据此值进行添加下一个View的时候的位置
	private int itemWidth = -1;  //添加到容器中的View的宽度(不包括空隙)
	private int itemLeft = -1;   //添加下一个View时行偏移的增量(不包括空隙)
	private int scrollStartIndex = 0;  //滚动到第几条，视图开始滚动
	private int dividerGap = 15;   //左右view的空隙大小
	private int parentLeve = 1;   //Layoutparent特性若继承scrollview，parentLeve=1,否则为0
	
	public boolean focusInMenu = false;   //菜单删除按键是不是获得焦点
	private onItemClickListener onItemClickListener= null;
	private View nextFocusView = null;   //删除后获得焦点的view
	private View rightView = null;   //delete view's right view
	private View leftView = null;    //delete view's left view
	private View deleteView = null;  //will be deleted view
	/**
	 * Scroll offset in px that this layout has asked its parent to reach; dispatchKeyEvent reads
	 * it in place of the parent's scrollX and changes it by itemWidth + dividerGap per step.
	 */
	private int magrginLeft = 0;
	
	/**
	 * Both callbacks are empty defaults, so a subclass overrides only the ones it needs.
	 */
	public static class onItemClickListener{
		/**
		 * item的图片被点击
		 */
		public void onItemImageClicked(View view){
			
		}
		
		/**
		 * 菜单中取消删除被点击
		 */
		public void onCancelMenuClicked(View view){
			
		}
	}
	
	/**
	 * 设置ITEM的点击响应
	 */
	public void OnItemClickedListener(onItemClickListener cl){
		onItemClickListener = cl;
	}
	
	public HorizontalSingleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HorizontalSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalSingleLayout(Context context) {
		super(context);
		init();
	}

	private void init(){
		magrginLeft = 0;
		setClipChildren(false);           //允许子view占用父PaddingLeft空间
		setClipToPadding(false);
	}
	
	public void setItemWidth(int itemWidth){
		this.itemWidth = itemWidth;
	}
	
	public void setItemLeft(int itemLeft){
		this.itemLeft = itemLeft;
	}
	
	public void setScrollStartIndex(int scrollStartIndex){
		this.scrollStartIndex = scrollStartIndex;
	}
	
	public void setDividerGap(int dividerGap){
		this.dividerGap = dividerGap;
	}
	
	/**
	 * 添加专题acItem
	 */
	public void addItemView(View child){
		child.setFocusable(true);
		child.setClickable(true);
		child.setOnClickListener(this);
		// itemWidth and itemLeft both start at -1, so callers set them before adding items.
		LayoutParams flp = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
		// Each child gets its own left margin, so children sit side by side; with itemLeft 200 and
		// dividerGap 15 the third child lands at 0 + 215 + 215 = 430.
		flp.leftMargin = rowOffset; 
		flp.topMargin = this.getPaddingTop();
		flp.rightMargin = this.getPaddingRight();
		this.addView(child,flp);
		// The same step is subtracted again by updateViewListDelete when an item is removed.
		rowOffset += itemLeft + dividerGap;
	}

	/**
	 * 子view获得焦点的改变
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int direct = 0;  //分发方向
		View nextFocusView = null;  //若为不为空，获取焦点
        // With parentLeve other than 1 the event goes straight to the superclass with no scroll
        // handling.
        if(parentLeve == 1){
            // The cast requires the direct parent to be a HorizontalScrollView whenever parentLeve
            // is 1.
            HorizontalScrollView parent = (HorizontalScrollView) getParent();  //获取views的容器
    		int parentWidth = parent.getMeasuredWidth();     //父容器显示宽度
    		int scrolledX = magrginLeft;     //滚动偏移
    		int contentWidth = getMeasuredWidth();    //内容宽度
    		// The scroll is decided on ACTION_DOWN, before the superclass moves focus, so
    		// focusSearch here predicts the view that will receive focus.
    		if(event != null && event.getAction() == KeyEvent.ACTION_DOWN){
    			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){     //由左往右移动,视图向左移动
    				direct = View.FOCUS_RIGHT;
    			}
    			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){      //由右往左移动，视图向右移动
    				direct = View.FOCUS_LEFT;
    			}
    			if(direct == 0){
    				return super.dispatchKeyEvent(event);
    			}
    			View currentFocusView = findFocus();     //获取当前获得焦点的view
    			if(currentFocusView != null){
    				nextFocusView = currentFocusView.focusSearch(direct);  //获取搜索到的将要获理焦点的view
    			}
    			if(nextFocusView != null && nextFocusView instanceof CommonCustomView){    //判断获得焦点的是不是图片
    				int nextLeft = nextFocusView.getLeft();                                   //获取view左边位置
    				// With content 1500, parent 1000 and offset 0, 500 px remain hidden to the
    				// right.
    				int outWidth = contentWidth - scrolledX - parentWidth;                    //view右边未显示区域
    				if(parentWidth < contentWidth){
    					if(direct == View.FOCUS_RIGHT){          //由左往右移动，视图向左移动
    						//获取下一个view的左边界，减去滚动偏移，若达到scrollStartIndex个View的宽度，开始滚动
    						if((nextLeft - scrolledX) >= ((itemWidth + dividerGap) * scrollStartIndex) && outWidth > 0){
    							parent.smoothScrollTo(itemWidth + dividerGap + scrolledX , 0);   //移动父view
    							magrginLeft += itemWidth + dividerGap;
    						}
    					}
    					if(direct == View.FOCUS_LEFT){           //由右往左移动，视图向右移动
    						//获取下一个view的左边界，减去滚动偏移，若小于两个View的宽度，说明是移动到第二个
    						if((nextLeft - scrolledX) < (itemWidth + dividerGap) * 2 && scrolledX > 0){
    							parent.smoothScrollTo(scrolledX - (itemWidth + dividerGap) , 0);   //向左视图移动
    							magrginLeft -= itemWidth + dividerGap;
    						}
    					}
    				}
    			}
    		}
            // The event always reaches the superclass, so focus still moves after any scroll
            // request.
            return super.dispatchKeyEvent(event);
        }else{
            return super.dispatchKeyEvent(event);
        }
	}

	@Override
	public void onClick(View view) {
		// With no listener set, clicks do nothing and nothing is recorded for deletion.
		if(onItemClickListener!=null){
			if(focusInMenu){      //取消删除被点击
				deleteView = view;
				rightView = view.focusSearch(FOCUS_RIGHT);
				leftView = view.focusSearch(FOCUS_LEFT);
				// Focus after deletion prefers the right neighbour when it is a CommonCustomView,
				// else the left one, which may itself be null.
				if(rightView != null && rightView instanceof CommonCustomView){
					nextFocusView = rightView;
				}else{
					nextFocusView = leftView;
				}
				onItemClickListener.onCancelMenuClicked(view);
			}else{                //ITEM的图片被点击
				onItemClickListener.onItemImageClicked(view);
			}
		}
	}
	
	/**
	 * 将删除当前view后的界面（左右的间距移动一个view单位）
	 */
	public void updateViewListDelete(){
		//当删除最后一个时，不更新左右关系，删除项right view 为空
		if(leftView != null && rightView != null){
			leftView.setNextFocusRightId(rightView.getId());
			rightView.setNextFocusLeftId(leftView.getId());
		}
		int distanceX = 0;    //view left移动的距离
		if(rightView != null){
			// distanceX is the shift applied to every later item, and stays 0 when the deleted
			// view has no right neighbour.
			distanceX = rightView.getLeft() - deleteView.getLeft();
		}
		// Removal requests no layout here; requestLayout follows once all margins are updated.
		removeViewInLayout(deleteView);
		rowOffset = rowOffset - itemLeft - dividerGap;
		View updateView = rightView;   //当前需要更新位置的view
		while(updateView != null && updateView instanceof CommonCustomView){
			LayoutParams flp = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
			// getLeft includes the left padding, so it is subtracted; left 450, shift 215 and
			// padding 20 give margin 215.
			flp.leftMargin = updateView.getLeft() - distanceX - getPaddingLeft();
			flp.topMargin = this.getPaddingTop();
			flp.rightMargin = this.getPaddingRight();
			updateView.setLayoutParams(flp);
			updateView.requestLayout();
            // The walk follows focus search to the right and stops at the first null or
            // non-CommonCustomView result.
            updateView = updateView.focusSearch(View.FOCUS_RIGHT);
		}
		requestLayout();
		if(nextFocusView != null){
			nextFocusView.requestFocus();
		    nextFocusView.requestLayout();
		    nextFocusView.invalidate();
		}
	}
	
	public void resetViewGroup(){

		// Resetting the offsets makes the next added item start at margin 0, unscrolled.
		rowOffset = 0;
		magrginLeft = 0;
		removeAllViews();
	}

	public boolean isFocusInMenu() {
		return focusInMenu;
	}

	public void setFocusInMenu(boolean focusInMenu) {
		this.focusInMenu = focusInMenu;
	}

	public void setParentLeve(int parentLeve) {
		this.parentLeve = parentLeve;
	}
	
}
