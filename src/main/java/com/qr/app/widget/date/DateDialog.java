/*
 * Wraps a styled Dialog holding a DatePicker, a date label and confirm and cancel buttons. Each
 * picker change rewrites the label in Chinese and stores a year-month-day string in date. Confirm
 * dismisses the dialog and passes that string to the listener given through
 * setConfimClickListener. Cancel only dismisses.
 */
package com.qr.app.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qr.app.R;

public class DateDialog {

    private Context context;

    private ConfimClickListener confimClickListener;
    
    private Dialog dialog;
    private TextView textView;
    private Button confimBtn;
    private Button cancelBtn;
    
    /**
     * Holds the last string built by the picker listener and stays empty until the first onChange.
     */
    private String date = "";
    
    public DateDialog(Context con) {

        this.context = con;
        
        dialog = new Dialog(context,R.style.dialog_no_bg);
        dialog.setContentView(R.layout.date_dialog);
        dialog.setCancelable(true);
        
        textView = (TextView)dialog.findViewById(R.id.lbl_date);
        
        confimBtn = (Button)dialog.findViewById(R.id.confim_btn);
        confimBtn.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
                // The dialog closes before the callback runs; a listener left null throws
                // NullPointerException here.
                dialog.dismiss();
                confimClickListener.onClick(date);
            }
        });
        
        cancelBtn = (Button)dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
                dialog.dismiss();
              
            }
        });
        
        DatePicker dp = (DatePicker)dialog.findViewById(R.id.dp_test);
        // dp_onchanghelistener is a field initializer, so it is already assigned when the
        // constructor body runs.
        dp.setOnChangeListener(dp_onchanghelistener);
    }
    
    public void show() {
        dialog.show();
    }
    
    public void dismiss() {
        dialog.dismiss();
    }
    
    public interface ConfimClickListener {
        
        public void onClick(String date);
    }
    
    public void setConfimClickListener(ConfimClickListener confimClickListener) {
        this.confimClickListener = confimClickListener;
    }
    
    DatePicker.OnChangeListener dp_onchanghelistener  = new DatePicker.OnChangeListener()
    {
        public void onChange(int year, int month, int day, int day_of_week)
        {
            textView.setText(year + "年" + month + "月" + day + "日  星期" + DatePicker.getDayOfWeekCN(day_of_week));
            // Month and day are not zero-padded, so month 3 and day 5 end the string with -3-5.
            date = year + "-" + month + "-" + day;
        }
    };
}
