/*
 * Draws a speech-bubble shape behind its children: a rounded rectangle inset by the padding, plus
 * a triangular leg on one edge. The leg triangle is built once in legPath. On each draw,
 * computeLegMatrix turns it and moves it onto the edge chosen with setLegOrientation, and it is
 * merged into bubblePath. The shape is painted twice: first with a shadowed fill, then slightly
 * shrunk about the center with a flat gray fill. The size values are static fields that
 * initAttributes overwrites from XML, so every instance shares them.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BubbleRelativeLayout extends RelativeLayout {
    public static int padding             = 0x1E;
    public static int halfBaseOfLeg       = 0x1E;
    public static float strokeWidth       = 2.0f;
    public static float cornerRadius      = 8.0f;
    public static int shadowColor         = Color.argb(100, 0x42, 0x42, 0x42);

    /**
     * Reach from the leg tip into the body, used to keep the leg clear of the corners: 30 + 30 =
     * 60 by default. initAttributes recomputes it after reading attributes.
     */
    public static float legLength         = BubbleRelativeLayout.padding + BubbleRelativeLayout.halfBaseOfLeg;
    private Paint gradientPaint            = null;
    private final Path bubblePath          = new Path();
    private final Path legPath             = new Path();
    private final Paint paint              = new Paint(Paint.DITHER_FLAG);
    /**
     * Position of the leg tip along its edge, in pixels from the top or left. computeLegMatrix
     * raises it to at least legLength, so the default 0.75 ends up at 60.
     */
    private float legOffset                = 0.75f;
    private BubbleLegOrientation legOrientation = BubbleLegOrientation.LEFT;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * The leg's tip starts at the origin with its body toward +x; the matrix turns it to face the
     * chosen edge, and width and height are reused as the translation. Example for LEFT with
     * defaults, legOffset 0.75 and height 400: maxOffset is 60, minOffset is min(60, 340) = 60, so
     * the tip goes to (0, 60).
     */
    private Matrix computeLegMatrix(float width, float height) {
        float maxOffset = Math.max(legOffset, BubbleRelativeLayout.legLength);
        float minOffset = Math.min(maxOffset, height - BubbleRelativeLayout.legLength);
        Matrix matrix = new Matrix();
        // NONE has no case of its own, so it falls into default and is placed like LEFT.
        switch (legOrientation) {
        case TOP:
            width = Math.min(maxOffset, width - BubbleRelativeLayout.legLength);
            // After a 90-degree turn the leg body points down, so a y translation of 0 puts the
            // tip on the top edge.
            matrix.postRotate(90.0f);
            height = 0.0f;
            break;
        case RIGHT:
            // width keeps the full canvas width, so after the 180-degree turn the tip lands on the
            // right edge; BOTTOM likewise keeps the full height.
            height = Math.min(maxOffset, height - BubbleRelativeLayout.legLength);
            matrix.postRotate(180.0f);
            break;
        case BOTTOM:
            width = Math.min(maxOffset, width - BubbleRelativeLayout.legLength);
            matrix.postRotate(270.0f);
            break;
        default:
            height = minOffset;
            width = 0.0f;
            break;
        }

        matrix.postTranslate(width, height);
        return matrix;
    }

    /**
     * The triangle's base sits at x = padding * 1.5. With padding 30 the base runs from (45, -20)
     * to (45, 20), so it overlaps the rectangle (which starts at 30) by 15 px, and the tip sticks
     * 30 px out.
     */
    private void buildLegPath() {
        legPath.moveTo(0.0f, 0.0f);
        legPath.lineTo(BubbleRelativeLayout.padding * 1.5f, -BubbleRelativeLayout.padding / 1.5f);
        legPath.lineTo(BubbleRelativeLayout.padding * 1.5f, BubbleRelativeLayout.padding / 1.5f);
        legPath.close();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.huawei.icarebaselibrary.R.styleable.bubble);
            try {
                // These reads write static fields, so attributes read by one instance change the
                // values every instance draws with.
                BubbleRelativeLayout.padding = typedArray.getDimensionPixelSize(com.huawei.icarebaselibrary.R.styleable.bubble_padding, BubbleRelativeLayout.padding);
                BubbleRelativeLayout.shadowColor = typedArray.getInt(com.huawei.icarebaselibrary.R.styleable.bubble_shadowColor, BubbleRelativeLayout.shadowColor);
                BubbleRelativeLayout.halfBaseOfLeg = typedArray.getDimensionPixelSize(com.huawei.icarebaselibrary.R.styleable.bubble_halfBaseOfLeg, BubbleRelativeLayout.halfBaseOfLeg);
                // Must follow the two reads above so that legLength reflects the new padding and
                // half base.
                BubbleRelativeLayout.legLength = padding + halfBaseOfLeg;
                BubbleRelativeLayout.strokeWidth = typedArray.getFloat(com.huawei.icarebaselibrary.R.styleable.bubble_strokeWidth, BubbleRelativeLayout.strokeWidth);
                BubbleRelativeLayout.cornerRadius = typedArray.getFloat(com.huawei.icarebaselibrary.R.styleable.bubble_cornerRadius, BubbleRelativeLayout.cornerRadius);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        this.paint.setColor(BubbleRelativeLayout.shadowColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(BubbleRelativeLayout.strokeWidth);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setPathEffect(new CornerPathEffect(BubbleRelativeLayout.cornerRadius));
        if (Build.VERSION.SDK_INT >= 11) {
            // 1 is LAYER_TYPE_SOFTWARE. The later call with gradientPaint replaces this layer
            // paint.
            this.setLayerType(1, this.paint);
        }

        // Copied before setShadowLayer is applied to paint, so only the first, larger fill casts
        // the shadow.
        this.gradientPaint = new Paint(this.paint);
        this.gradientPaint.setColor(Color.parseColor("#666666"));
        this.gradientPaint.setShader(new LinearGradient(100f, 0f, 100, 200f, Color.parseColor("#666666"), Color
                .parseColor("#666666"), Shader.TileMode.CLAMP));
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(1, this.gradientPaint);
        }

        this.paint.setShadowLayer(2.0f, 2.0f, 5.0f, BubbleRelativeLayout.shadowColor);
        buildLegPath();
        this.setPadding(BubbleRelativeLayout.padding, BubbleRelativeLayout.padding, BubbleRelativeLayout.padding, BubbleRelativeLayout.padding);
    }

    public void setLegOrientation(BubbleLegOrientation orientation, float offset) {
        // Only stores the values; they take effect on the next onDraw, and this method does not
        // request a redraw.
        legOffset = offset;
        legOrientation = orientation;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float)canvas.getWidth();
        float height = (float)canvas.getHeight();
        // rewind clears the previous frame's shape but keeps its storage, so the path does not
        // grow from one draw to the next.
        bubblePath.rewind();
        bubblePath.addRoundRect(new RectF((float)BubbleRelativeLayout.padding, (float)BubbleRelativeLayout.padding, width - BubbleRelativeLayout.padding, height - BubbleRelativeLayout.padding), cornerRadius, cornerRadius, Path.Direction.CW);
        this.bubblePath.addPath(this.legPath, this.computeLegMatrix(width, height));
        canvas.drawPath(bubblePath, paint);
        // Shrinks the second pass about the center by strokeWidth on each axis. With width 400 and
        // strokeWidth 2 the factor is 398/400, leaving a 1 px rim of the first fill on each side.
        canvas.scale((width - BubbleRelativeLayout.strokeWidth) / width, (height - BubbleRelativeLayout.strokeWidth) / height, width / 2.0f, height / 2.0f);
        canvas.drawPath(bubblePath, gradientPaint);
    }

    public enum  BubbleLegOrientation {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
        NONE
    }
}
