/*
 * A zoomable SubsamplingScaleImageView that draws a translucent filled polygon with a 4dp outline
 * over the image, its corners given in image (source) coordinates. setHighlight stores the points
 * and asks for a redraw; onDraw maps each point to view coordinates under the current zoom and
 * pan, so the highlight stays on the same image area as the user moves the image.
 */
package com.dravonor.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravonor.android.R;
import com.dravonor.android.utils.ViewUtils;

public class PavilionImageView extends SubsamplingScaleImageView {


  private Paint mStrokePaint;
  private Paint mFillPaint;
  private Path mHighlightPath;
  /**
   * Flat x,y pairs such as {x0, y0, x1, y1, ...}; null means no highlight.
   */
  private float[] mHighlight = null;


  public PavilionImageView(Context context, AttributeSet attr) {
    super(context, attr);
    initialise();
  }

  public PavilionImageView(final Context context) {
    this(context, null);
  }


  /**
   * The array is kept by reference; null removes the highlight on the next draw.
   */
  public void setHighlight(final float[] highlight) {
    this.mHighlight = highlight;
    invalidate();
  }

  private void initialise() {

    // Set up the paint
    mStrokePaint = new Paint();
    mStrokePaint.setColor(getContext().getResources().getColor(R.color.map_stand_highlight_color));
    mStrokePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 4.0f));
    // Alpha is set after setColor, which replaces it; 200 of 255 keeps the outline mostly opaque
    // while the fill's 70 lets the image show through.
    mStrokePaint.setAlpha(200);
    mStrokePaint.setStyle(Paint.Style.STROKE);
    mStrokePaint.setAntiAlias(true);

    mFillPaint = new Paint();
    mFillPaint.setColor(getContext().getResources().getColor(R.color.map_stand_highlight_color));
    mFillPaint.setAlpha(70);
    mFillPaint.setStrokeWidth(0);
    mFillPaint.setStyle(Paint.Style.FILL);
    mFillPaint.setAntiAlias(true);


    mHighlightPath = new Path();
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    // Before the image is ready its coordinates cannot be mapped to the view, so no highlight is
    // drawn.
    if(!isReady()){
      return;
    }

    // The path is rebuilt every frame because the source-to-view mapping changes with each zoom or
    // pan.
    mHighlightPath.reset();

    if (mHighlight != null) {
      PointF pathStart = sourceToViewCoord(mHighlight[0], mHighlight[1]);
      mHighlightPath.moveTo(pathStart.x, pathStart.y);

      // Steps through the remaining pairs, so the array needs an even count of at least two
      // values; e.g. {0,0, 10,0, 10,10} adds lines to (10,0) and (10,10).
      for (int i = 2; i < mHighlight.length; i += 2) {
        final PointF coord = sourceToViewCoord(mHighlight[i], mHighlight[i + 1]);
        mHighlightPath.lineTo(coord.x, coord.y);
      }

      // Returning to the first point closes the polygon.
      final PointF pathEnd = sourceToViewCoord(mHighlight[0], mHighlight[1]);
      mHighlightPath.lineTo(pathEnd.x, pathEnd.y);

      // Fill first, then stroke, so the outline is drawn on top of the fill.
      canvas.drawPath(mHighlightPath, mFillPaint);
      canvas.drawPath(mHighlightPath, mStrokePaint);
    }

  }
}
