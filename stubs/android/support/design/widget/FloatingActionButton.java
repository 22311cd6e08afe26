// Stand-in for the design library's FloatingActionButton, which is served only as an AAR that needs the whole
// support library's resources and an AppCompat theme: a plain Button, so the layout can give it a word.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
