/*
 * Opens a date picker preset from a yyyy-MM-dd string and writes the chosen date back to a
 * TextView in the same format. The dialog is shown right away and also returned.
 */
package com.lanrarel.qbaby.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanrarel.qbaby.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期，确定后把 yyyy-MM-dd 写到目标控件上
 */
public class DatePickDialogUtil {

	private Activity activity;
	private String initDate;

	public DatePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public AlertDialog datePicKDialog(final TextView inputDate) {
		Calendar c = Calendar.getInstance();
		try {
			// A null or unparsable initDate is caught and ignored, which leaves the picker on
			// today's date.
			c.setTime(new SimpleDateFormat(DateUtil.DATE_FORMAT).parse(initDate));
		} catch (Exception e) {
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1. The zero padding keeps the text in
				// DateUtil's pattern, so it can be parsed back as an initDate.
				inputDate.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
