/*
 * Builds the pay-way panel entirely in code, with no layout file. The caller supplies every text
 * and both listeners, and the constructor holds all of the logic.
 */
package com.evletix.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The choice of the ways to pay: the tip, the amount, one row for each Paytype at its position,
 * and a close control.
 */
public class PaymentDialog extends LinearLayout {

	/**
	 * Each constant's type doubles as its row position in the list, so the types must stay 0 to
	 * n-1 with no gaps or repeats.
	 */
	public enum Paytype {
		ALIPAYTPE(0, "支付宝"), WXINPAYTPE(1, "微信支付"), WEPAYTPE(2, "京东支付"), CREDITTYPE(3, "积分兑换");

		private final int type;
		private final String label;

		Paytype(int type, String label) {
			this.type = type;
			this.label = label;
		}

		public int getType() {
			return type;
		}
	}

	public PaymentDialog(Context context, AlertDialog dialog, String payTip, String amount,
			AdapterView.OnItemClickListener payOnClickListener, OnClickListener cancelOnClickListener, int style) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor(CreditPayDialog.DIALOG_BG_COLOR));
		setPadding(10, 10, 10, 10);

		TextView close = new TextView(context);
		close.setText("关闭");
		close.setTextColor(Color.BLACK);
		close.setGravity(Gravity.RIGHT);
		// A click on the close label goes straight to the caller's listener, and the panel
		// dismisses nothing by itself.
		close.setOnClickListener(cancelOnClickListener);
		addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView tip = new TextView(context);
		tip.setText(payTip);
		tip.setTextColor(Color.BLACK);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		addView(tip);

		TextView money = new TextView(context);
		// The amount is shown as given with 元 appended, so "6" shows as "6元".
		money.setText(amount + "元");
		money.setTextColor(Color.RED);
		addView(money);

		// labels is filled by getType, not by declaration order. A type of 4 among four constants
		// would throw ArrayIndexOutOfBoundsException, and a repeated type would overwrite one
		// label and leave another slot null.
		String[] labels = new String[Paytype.values().length];
		for (Paytype paytype : Paytype.values()) {
			labels[paytype.getType()] = paytype.label;
		}
		ListView ways = new ListView(context);
		ways.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		// The item listener receives the clicked position, which equals the chosen Paytype's type;
		// for example, position 1 is WXINPAYTPE.
		ways.setOnItemClickListener(payOnClickListener);
		addView(ways, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
