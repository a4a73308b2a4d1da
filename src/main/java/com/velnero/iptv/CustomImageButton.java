/*
 * An image button that paints a text string on top of its image, in a chosen colour and size,
 * centred horizontally on the point set by setTextXY. The setters only store values and none of
 * them calls invalidate, so a change shows at the next redraw.
 */
package com.velnero.iptv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton
{
	private String _text = "";
	  private int _color = Color.WHITE;
	  /**
	   * Defaults are empty text, white and size 0 until setTextSize is called.
	   */
	  private float _textsize = 0;
	  public float textX;
	  public float textY;
	  public CustomImageButton(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);
	  }

	  public void setText(String text)
	  {
	    _text = text;
	  }

	  public void setColor(int color)
	  {
	    _color = color;
	  }

	  public void setTextSize(float textsize)
	  {
	    _textsize = textsize;
	  }
	  
	  public void setTextXY(float x,float y)
	  {
		textX = x;    //定义选台对应数字的X,Y轴
		textY = y;
	  }

	  protected void onDraw(Canvas canvas)
	  {
	    // The image is drawn first so the text lies on top; with Align.CENTER, textX is the text's
	    // horizontal centre and textY its baseline.
	    super.onDraw(canvas);

	    Paint paint = new Paint();
	    paint.setColor(_color);
	    paint.setTextSize(_textsize);
	    paint.setTextAlign(Align.CENTER);
	    
	    canvas.drawText(_text,textX,textY,paint);
	  }
}
