/*
 * Produces a masked copy of a BitmapView. parseElement reads the src, xfermode and align
 * attributes, loads the mask image, builds a paint with the parsed xfermode and allocates an
 * output bitmap the size of the target view. drawMask clears that bitmap, draws the target's
 * bitmap into its contentRect, then draws the mask image over it through the paint, moved to this
 * view's position and rotated about its pivot. parseElement must have succeeded before drawMask is
 * called, because drawMask reads renderedBitmap, source and paint.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_util.XfermodeUtils;

public class MaskView extends ContainerView {
	
	public BitmapView bitmapView;			// 待遮罩的View
	public BitmapSource source;		// 蒙版
	public BitmapSource renderedBitmap;
	public Bitmap maskedBitmap;
	public Canvas canvas;
	
	public Paint paint;			// source绘图用画笔
	
	public int align;				// 蒙版对齐方式: 0:默认	1:绝对定位
	public String sourcePath;
	
	public MaskView(EngineContext context, BitmapView bitmapView) {
		super(context);
		this.bitmapView = bitmapView;
	}
	
	@Override
	public void onValueChanged(String name, float value) {
		super.onValueChanged(name, value);
		
		// 绝对定位或尺寸变化时，重新绘制遮罩
		if(align == 1 || name.equals("width") || name.equals("height")) {
			bitmapView.invalidate();
		}
	}
	
	// The mask has no parent to lay it out, so it lays itself out at its size.
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		layout(0, 0, (int) width, (int) height);
	}
	
	public boolean parseElement(XmlPullParser parser, String tag) {
		boolean result = false;
		parseAttributes(parser);
		
		sourcePath = parser.getAttributeValue(null, "src");
		String xfermode = parser.getAttributeValue(null, "xfermode");
		
		String maskAlign = parser.getAttributeValue(null, "align");
		// Any other align text, or none at all, selects default alignment 0.
		if(maskAlign != null && maskAlign.equals("absolute")) {
			align = 1;
		} else {
			align = 0;
		}

		// On failure this returns before paint and renderedBitmap are created.
		result = loadSource();
		if(!result) {
			return false;
		}
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(XfermodeUtils.parseXfermode(xfermode));
		
		// The output bitmap takes the target view's size, not the mask's, read once at parse time.
		renderedBitmap = engine.delegate.createBitmap(
				(int)bitmapView.widthExpression.getValue(), 
				(int)bitmapView.heightExpression.getValue(), 
				Bitmap.Config.ARGB_8888);
		
		return result;
	}
	

	/**
	 * 读取蒙版
	 * @return
	 */
	private boolean loadSource() {
		try {
			source = engine.loadImage(
					sourcePath, bitmapView, 3);
			
			// 未指定尺寸时使用蒙版图片的尺寸
			if(widthExpression.getValue() == 0.0f || heightExpression.getValue() == 0.0f) {
				setSize(source.getWidth(), source.getHeight());
			}
			
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * 绘制遮罩图
	 */
	public void drawMask() {
		Bitmap bmp = renderedBitmap.getBitmap();		
		if(bmp == null) return;
		
		// A new Canvas is built only when a different bitmap object is handed back, so the same
		// canvas is reused across frames.
		if(bmp != maskedBitmap) {
			maskedBitmap = bmp;
			canvas = new Canvas(maskedBitmap);
		}
		
		// Clearing first stops the previous frame's pixels from blending into this one.
		maskedBitmap.eraseColor(Color.TRANSPARENT);
		
		// 绘制待遮罩对象
		Bitmap sourceBmp = bitmapView.getBitmap();
		if(sourceBmp != null)
			canvas.drawBitmap(sourceBmp, null, bitmapView.contentRect, null);

		// 绘制蒙版
		canvas.save();
		// With mask x 100 and the target translated by 30, the mask lands at 70 inside the bitmap,
		// so it stays fixed on screen while the target moves.
		if(align == 1) canvas.translate(xExpression.getValue()- bitmapView.getTranslationX(), 
				yExpression.getValue()- bitmapView.getTranslationY());
		else canvas.translate(xExpression.getValue(), yExpression.getValue());
		// 支持蒙版旋转
		canvas.rotate(rotationExpression.getValue(), pivotXExpression.getValue(), pivotYExpression.getValue());
		
		Bitmap blendBmp = source.getBitmap();
		if(blendBmp != null) {
			canvas.drawBitmap(blendBmp, null, contentRect, paint);
		}
		// Restoring undoes the translate and rotate, so the reused canvas starts untransformed on
		// the next call.
		canvas.restore();
	}
	
	public int getMaskAlign() {
		return align;
	}
	
	public Bitmap getMaskedBitmap() {
		return maskedBitmap;
	}
}
