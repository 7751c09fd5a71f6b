/*
 * Shows a full-width popup with a transparent background, two selectable rows and a cancel text,
 * and tracks which of two values, 1 or 2, is chosen. The owner calls show with the current value.
 * That sets the check images and displays the popup centered over the anchor view. Tapping a row
 * only changes the images and the stored value, while tapping the cancel text reports the stored
 * value to the PositionListener and dismisses the popup. show, updateSelection and onClick all
 * share the selection held in selectedGender.
 */
package com.lanviza.view.usercenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.listener.PositionListener;

public class GenderPopup extends PopupWindow implements View.OnClickListener{
    private ImageView boyImage,girlImage;
    private View boyLayout,girlLayout;
    private TextView cancelText;

    /**
     * Receives the chosen value when the cancel text is tapped; if it is null, nothing is
     * reported.
     */
    private PositionListener listener;
    /**
     * Current choice: 1 or 2 after a row tap, or else whatever value show last received (0 or any
     * other number leaves both rows unchecked).
     */
    private int selectedGender;
    /**
     * Only stored here and used by showAtLocation, so it must be attached to a window by the time
     * show is called.
     */
    private View anchorView;
    private Context context;

    public GenderPopup(Context c, View anchor, PositionListener l){
        super(c);
        listener = l;
        anchorView = anchor;
        context = c;
        initView();
    }

    private void initView(){
        // A background drawable is set, fully transparent, so that together with
        // setOutsideTouchable and setFocusable a tap outside or a back press can dismiss the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Inflated with a null parent, so the XML root's layout params are not applied; width and
        // height are set explicitly below instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ui_view_choose_gender, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        boyImage = (ImageView)contentView.findViewById(R.id.gender_boy);
        girlImage = (ImageView)contentView.findViewById(R.id.gender_girl);
        boyLayout = contentView.findViewById(R.id.gender_boy_lay);
        girlLayout = contentView.findViewById(R.id.gender_girl_lay);
        cancelText = (TextView)contentView.findViewById(R.id.cancle_txt);

        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // Focusable lets the popup receive key events such as back; outside-touchable lets a tap
        // outside the content dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    /**
     * Makes selectedGender and the two check images agree: 1 checks the first row, 2 the second,
     * and any other value clears both. For example, show(0) leaves neither row checked and keeps 0
     * as the value reported on cancel.
     */
    private void updateSelection(int gender){
        selectedGender = gender;
        switch (gender){
            case 1:
                boyImage.setImageResource(R.drawable.detail_selected);
                girlImage.setImageResource(R.drawable.detail_unselected);
                break;
            case 2:
                boyImage.setImageResource(R.drawable.detail_unselected);
                girlImage.setImageResource(R.drawable.detail_selected);
                break;
            default:
                boyImage.setImageResource(R.drawable.detail_unselected);
                girlImage.setImageResource(R.drawable.detail_unselected);
                break;
        }
    }

    /**
     * The images are refreshed even when the popup is already visible, so show(2) on a visible
     * popup just moves the check; showAtLocation is called only when the popup is not yet showing.
     */
    public void show(int gender){
        updateSelection(gender);

        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Row taps repeat updateSelection's cases inline and report nothing; the value is
        // delivered only when the cancel text is tapped.
        switch (view.getId()){
            case R.id.gender_boy_lay:
                boyImage.setImageResource(R.drawable.detail_selected);
                girlImage.setImageResource(R.drawable.detail_unselected);
                selectedGender = 1;
                break;
            case R.id.gender_girl_lay:
                boyImage.setImageResource(R.drawable.detail_unselected);
                girlImage.setImageResource(R.drawable.detail_selected);
                selectedGender = 2;
                break;
            // Reports the current choice, which may still be the value passed to show, before
            // dismissing.
            case R.id.cancle_txt:
                if(listener != null){
                    listener.onPositionChanged(selectedGender);
                }
                if(isShowing()){
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
