// Stand-in for the weiutils module's OptionsPickerView (module not served): a bottom dialog with one list column per level; "确定" reports the highlighted rows.
package com.wt.weiutils.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends Dialog {

    private final OptionsPickerBuilder builder;
    private final LinearLayout columnRow;
    private final int[] selected = new int[3];
    private ListView[] columns = new ListView[0];
    private List<? extends T> items1;
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = headerText("取消", builder.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = headerText(builder.title, 0xFF222222);
        title.setGravity(Gravity.CENTER);
        TextView submit = headerText("确定", builder.submitColor);
        submit.setOnClickListener(v -> {
            dismiss();
            builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        });
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(submit);
        root.addView(header);

        View line = new View(context);
        line.setBackgroundColor(builder.dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        columnRow = new LinearLayout(context);
        root.addView(columnRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(240)));
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        selected[0] = selected[1] = selected[2] = 0;
        columnRow.removeAllViews();
        columns = new ListView[options3 != null ? 3 : options2 != null ? 2 : 1];
        for (int i = 0; i < columns.length; i++) {
            final int level = i;
            ListView list = new ListView(getContext());
            list.setDivider(new ColorDrawable(builder.dividerColor));
            list.setDividerHeight(1);
            list.setOnItemClickListener((parent, view, position, id) -> {
                selected[level] = position;
                for (int deeper = level + 1; deeper < 3; deeper++) selected[deeper] = 0;
                refresh();
            });
            columns[i] = list;
            columnRow.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        refresh();
    }

    private List<?> data(int level) {
        List<?> list = items1;
        if (level >= 1) list = items2 != null && selected[0] < items2.size() ? items2.get(selected[0]) : null;
        if (level >= 2) {
            List<? extends List<? extends T>> areas = items3 != null && selected[0] < items3.size() ? items3.get(selected[0]) : null;
            list = areas != null && selected[1] < areas.size() ? areas.get(selected[1]) : null;
        }
        return list == null ? Collections.emptyList() : list;
    }

    private void refresh() {
        for (int i = 0; i < columns.length; i++) {
            columns[i].setAdapter(new ColumnAdapter(data(i), i));
        }
    }

    private TextView headerText(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ColumnAdapter extends BaseAdapter {
        private final List<?> items;
        private final int level;

        ColumnAdapter(List<?> items, int level) {
            this.items = items;
            this.level = level;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            Object item = items.get(position);
            view.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
            // A name keeps to one line: its size steps down until it fits the column.
            for (int sp = builder.contentTextSize; sp > 10 && parent.getWidth() > 0 && view.getPaint().measureText(view.getText().toString()) > parent.getWidth() - dp(16); sp--)
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp - 1);
            view.setTextColor(position == selected[level] ? builder.textColorCenter : 0xFF999999);
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(8), dp(10), dp(8), dp(10));
            return view;
        }
    }
}
