package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context){
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The text runs along the height, so it is measured with width and height swapped.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c){
        // The origin moves to the bottom edge first so the −90° turn keeps the text inside the
        // view, reading upward.
        c.translate(0,getHeight());
        c.rotate(-90);
        this.getLayout().draw(c);
    }
}
