/*
 * Draws an integer as a row of digit images. parseElement splits the src path at its last dot and
 * loads base_0 through base_9 with the same extension into digitSources, then binds the number
 * expression to this view. When the "number" value changes, measure sizes the view to the summed
 * digit widths and the tallest digit height, and draw lays the digit bitmaps left to right from x
 * 0 with the paint whose alpha onSetAlpha sets.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_sdk.EngineContext;

/*
 * 计数类的view
 */
public class NumberView extends ContainerView {
	
	public BitmapSource[] digitSources; // 存储各计数图片
	
	public String baseName;	// 计数图片的基本路径
	public String extension;	// 计数图片扩展名
	
	public Paint paint = null;
	
	public Expression numberExpression; // 计数表达式
	
	public NumberView(EngineContext context) {
		super(context);
		digitSources = new BitmapSource[10]; // 0-9 共10张
	}
	
	private void measure() {
		try {
			// The value is truncated to int first: 42.9 becomes "42" and the width is that of
			// digit 4 plus digit 2. A '-' sign or a null digit slot throws, and the catch leaves
			// the size unchanged.
			String number = (int) numberExpression.getValue() + "";
			int width = 0;
			int height = 0;
			for(int i = 0; i < number.length(); ++i) {
				char c = number.charAt(i);
				BitmapSource src = digitSources[c - '0'];
				width += src.getWidth();
				if(height < src.getHeight())
					height = src.getHeight();
			}
			
			setSize(width, height);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onValueChanged(String name, float value) {
		if(name.equals("number")) {
			measure();
		} else {
			super.onValueChanged(name, value);
		}
	}
	
	public boolean parseElement(XmlPullParser parser, String tag) {
		parseAttributes(parser);
		
		try {
			String path = parser.getAttributeValue(null, "src");
			// For "img/num.png" this gives "img/num" and ".png", so the digits load from
			// "img/num_0.png" onward; a path with no dot throws and skips the rest of the setup.
			int i = path.lastIndexOf('.');
			baseName = path.substring(0, i);
			extension = path.substring(i);
			
			numberExpression = new Expression(engine, "number", parser.getAttributeValue(null, "number"), 0, null, false);
			
			for(int digit=0; digit<10; ++digit) {
				try {
					digitSources[digit] = engine.loadImage
							(baseName + "_" + digit + extension, this, 3);
				}catch (Exception ex) {
					// The first digit that fails to load ends the loop, leaving its slot and all
					// later slots null.
					break;
				}
			}
			
			numberExpression.bindView(this);
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// Children are parsed even when the setup above threw.
		return parseChildren(parser, tag);
	}
	
	@Override
	public void draw(Canvas canvas) {
		try {
			int xOffset = 0;
			String number = (int) numberExpression.getValue() + "";
			for(int i = 0; i < number.length(); ++i) {
				char c = number.charAt(i);
				Bitmap bmp = digitSources[c - '0'].getBitmap();
				
				if(bmp != null) {
					canvas.drawBitmap(bmp, xOffset, 0, paint);
					// Each digit advances by its own bitmap width; a digit whose bitmap is null
					// draws nothing and adds no width.
					xOffset += bmp.getWidth();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean onSetAlpha(int alpha) {
		if(paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		// Alpha is clamped to 0..255, so 300 becomes 255; returning true tells Android this view
		// applies the alpha itself through its paint.
		int clampedAlpha = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
		paint.setAlpha(clampedAlpha);
		return true;
	}

}
