/*
 * A container that parses background and layout-listener attributes, draws an optional background
 * image, and filters touches. dispatchTouchEvent drops every event while clickable is false, and
 * also drops events that hitTest finds inside the bounds of the view named "jump". Those bounds
 * are captured on ACTION_DOWN and reused for the rest of the gesture. With viewlistener="1", a
 * one-shot global-layout listener reports this view to the engine delegate after layout. Leaving
 * the window removes all children.
 */
package com.zk.adengine.lk_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_sdk.EngineContext;

public class TouchableView extends ContainerView {

	public boolean clickable = true;
	public Rect touchBounds = null;
	public BitmapSource background;
	
	public TouchableView(EngineContext context) {
		super(context);
	}
	
	public final Rect boundsOf(View v) {
		// Only ContainerView and AdVideoView bounds come from the engine; any other view, or null
		// when no "jump" view exists, gives null, and then nothing hits.
		if(v instanceof ContainerView) {
			return engine.getContainerBounds((ContainerView)v, this);
		} else if(v instanceof AdVideoView) {
			return engine.getVideoBounds((AdVideoView)v, this);
		}
		return null;
	}
	
	// 按下时取名为"jump"的view的区域，判断触摸点是否落在其中
	public final boolean hitTest(MotionEvent ev) {
		boolean result = false;
		
		// Bounds are looked up only on ACTION_DOWN, so move and up events are tested against the
		// area captured when the gesture began; before any down event nothing hits.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchBounds = boundsOf(engine.findViewByName("jump"));
		} 
		
		// Touch coordinates are truncated to int, and Rect.contains includes the left and top
		// edges but not the right and bottom ones.
		if(touchBounds != null) result = touchBounds.contains((int)ev.getX(), (int)ev.getY());
		
		return result;
	}
	
	public boolean parseContainer(XmlPullParser parser, String containerName) {
		boolean result = false;
		try {
			parseAttributes(parser);
			
			registerLayoutListener(
					parser.getAttributeValue(null, "viewlistener"));
			
			// 背景
			String bg = parser.getAttributeValue(null, "bg");
			if(bg != null) {
				// 背景色
				if(bg.charAt(0) == '#')
					setBackgroundColor(Color.parseColor(bg));
				// 背景图
				else
					background = engine.loadImage(bg,this, 3);
			}
			
			result = parseChildren(parser, containerName);
		} catch (Exception ex) {
			return false;
		}
		
		if (!result)
			return false;

		return true;
	}

	@Override
	public void applyClickable(String clickable) {
		// 可点击
		if(clickable.equals("true")) {
			this.clickable = true;
		}
		// 不可点击
		else if(clickable.equals("false")) {						
			this.clickable = false;
		}
		// 可点击切换
		else if(clickable.equals("toggle")) {	
			// Toggling flips the current state, so two toggles in a row restore it.
			this.clickable = !this.clickable;
		}
	}

	
	/* 布局监听器，首次布局完成后通知一次并移除 */
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	public final void registerLayoutListener(String enabled) {
		
		try {
			// Only the exact text "1" registers a listener; null, empty or any other value
			// registers nothing.
			if(!TextUtils.isEmpty(enabled) && "1".equals(enabled)) {
				
				layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
						
					@Override
					public void onGlobalLayout() {
						
						try {
							EngineContext engine = TouchableView.this.engine;
							// With no engine or delegate the listener stays registered and tries
							// again on the next layout pass.
							if (engine != null && engine.delegate != null){
								Map<String, String> params = new HashMap<String, String>();
								if(!TextUtils.isEmpty(viewName)) {
									params.put("name", viewName);
								}
								params.put("type", "onGlobalLayout");
								
								engine.delegate.onViewCreated(TouchableView.this, params);
								
								// Removing the listener right after reporting makes the report
								// fire once, and clearing the field drops the reference.
								getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
								
								layoutListener = null;
							}
						}  catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				
				getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
				
			}
		}  catch (Exception ex) {
			ex.printStackTrace();
		}
			

	}
	
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 不可点击或者达到点击区域，不分发事件
		if (!clickable)
			return false;
		if (hitTest(ev))
			return false;

		return super.dispatchTouchEvent(ev);
	}	

	@Override
	public boolean isClickable() {
		return clickable;
	}
	
	public interface FrameVisibilityListener {
	}
	
	public void setFrameVisibilityChanged(FrameVisibilityListener change) {
	}
	
	
	
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		getVisibility();

	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		try {
			if(getChildCount() > 0) {
				// Children are removed each time the view leaves the window, and any error there
				// is swallowed.
				removeAllViews();
			} 
			
		} catch (Throwable th) { }
	}
	
	
	
	@Override
	public void draw(Canvas canvas) {
		if (background != null && background.getBitmap() != null) {
			// The image is drawn at its own pixel size at the top-left, before super.draw, so the
			// view's own drawing and its children paint over it.
			canvas.drawBitmap(background.getBitmap(), 0, 0, null);
		}
		super.draw(canvas);
	}
}
