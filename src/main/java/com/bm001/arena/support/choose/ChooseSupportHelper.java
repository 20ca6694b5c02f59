/*
 * Builds each chooser as an Android dialog or popup on the activity from
 * ArenaBaseActivity.getForegroundActivity, and each public method does nothing when that activity
 * is null. Results go out only through the callback interfaces, called from button or list
 * listeners after the user acts. The cancel buttons report nothing, except in the select box. The
 * select box keeps its state in arrays and a list captured by lambdas, so the items, the checked
 * array and the typed-in entries stay aligned until a shared finish step writes them back. The
 * date picker parses its bounds and the current value with SimpleDateFormat and clamps the value
 * between them.
 */
package com.bm001.arena.support.choose;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.support.choose.callback.IChooseMulitDataCallback;
import com.bm001.arena.support.choose.callback.IChooseSingleDataCallback;
import com.bm001.arena.support.choose.callback.IChooseTimeCallback;
import com.bm001.arena.support.choose.callback.ISelectBoxCallback;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.support.choose.config.ChooseTimeTypeEnum;
import com.bm001.arena.support.choose.config.CustomDataHandlerConfig;
import com.bm001.arena.support.choose.config.SelectBoxConfig;
import com.bm001.arena.support.choose.config.SelectMenuItemData;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择器：单列 / 多列 / 时间选择、选择框、菜单和弹出菜单，显示在前台页面上，结果交给回调。
 */
public class ChooseSupportHelper {

    /** 菜单选择结果：选中项的文字 */
    public interface IChooseMenuCallback {
        public void chooseMenu(String menu);
    }

    /**
     * Every public method looks up its host here; null means no dialog is shown and no callback
     * fires.
     */
    private static Activity activity() {
        return ArenaBaseActivity.getForegroundActivity();
    }

    /**
     * 右上角弹出菜单。
     *
     * @param xOffsetDip 距右边（dp）
     * @param yOffsetDip 距顶部（dp）
     */
    public static void showPopupMenu(List<SelectMenuItemData> items, int xOffsetDip, int yOffsetDip) {
        Activity activity = activity();
        // A null or empty list shows nothing instead of an empty popup.
        if (activity == null || items == null || items.isEmpty()) {
            return;
        }
        int padding = UIUtils.dip2px(12);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xEE333333);
        // The final true makes the popup focusable, so it takes focus while it is open.
        PopupWindow popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        for (SelectMenuItemData item : items) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The right padding is twice the other sides (24dp against 12dp).
            row.setPadding(padding, padding, padding * 2, padding);
            IconFontTextView icon = new IconFontTextView(activity);
            icon.setTextImg2(item.iconFontCode);
            // An empty or malformed colour string falls back to white through parseColor.
            icon.setTextColor(parseColor(item.iconColor, Color.WHITE));
            icon.setPadding(0, 0, padding, 0);
            TextView name = new TextView(activity);
            name.setText(item.name);
            name.setTextColor(Color.WHITE);
            row.addView(icon);
            row.addView(name);
            // The menu is dismissed before onClick runs, so the action always runs with the menu
            // already closed.
            row.setOnClickListener(v -> {
                popupWindow.dismiss();
                if (item.onClick != null) {
                    item.onClick.run();
                }
            });
            menu.addView(row);
        }
        // A non-null background together with outside touchable lets a tap outside the menu
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Gravity END anchors the popup to the right edge, so xOffsetDip is measured from the
        // right and yOffsetDip from the top; both are converted to pixels.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END,
                UIUtils.dip2px(xOffsetDip), UIUtils.dip2px(yOffsetDip));
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read. The exception is
     * caught, so a bad colour gives def instead of aborting the menu; "#FF0000" parses normally.
     */
    private static int parseColor(String color, int def) {
        try {
            return TextUtils.isEmpty(color) ? def : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * 单列选择，selected 为当前值（预选）。
     */
    public static void showPickerBySingle(String title, String selected, String[] items, IChooseSingleDataCallback callback) {
        Activity activity = activity();
        if (activity == null || items == null) {
            return;
        }
        // -1 means no row is preselected. The loop does not stop at a match, so if selected
        // appears twice the later index wins.
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].equals(selected)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.selected(items[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 多列选择（每列一个滚轮）。
     *
     * @param title        标题
     * @param unit         单位（显示在标题后，可为空）
     * @param linkage      列数据的联动方式，目前只有 1（各列独立）
     * @param columnTitles 每列的标题
     * @param selected     当前值，各列以 "-" 连接，如 "3000-5000"
     */
    public static void showPickerByArray(String title, String unit, int linkage, String[] columnTitles, String selected,
                                         List<List<String>> columns, IChooseMulitDataCallback callback) {
        Activity activity = activity();
        if (activity == null || columns == null || columns.isEmpty()) {
            return;
        }
        // selected is split on every "-", so "3000-5000" gives "3000" to column 0 and "5000" to
        // column 1.
        String[] selectedValues = TextUtils.isEmpty(selected) ? new String[0] : selected.split("-");
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        List<NumberPicker> pickers = new ArrayList<>(columns.size());
        for (int c = 0; c < columns.size(); c++) {
            List<String> column = columns.get(c);
            LinearLayout columnView = new LinearLayout(activity);
            columnView.setOrientation(LinearLayout.VERTICAL);
            columnView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (columnTitles != null && c < columnTitles.length) {
                TextView columnTitle = new TextView(activity);
                columnTitle.setText(columnTitles[c]);
                columnView.addView(columnTitle);
            }
            NumberPicker picker = new NumberPicker(activity);
            String[] values = column.toArray(new String[0]);
            // The displayed values are cleared before the range is set, so the labels and the
            // range never disagree while the max changes.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            // An empty column gets the range 0..0 with one blank label, so it still shows a wheel.
            picker.setMaxValue(Math.max(values.length - 1, 0));
            picker.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
            picker.setWrapSelectorWheel(false);
            // A column with no preset value, or whose value is not in that column, stays at index
            // 0.
            if (c < selectedValues.length) {
                int index = column.indexOf(selectedValues[c]);
                if (index >= 0) {
                    picker.setValue(index);
                }
            }
            columnView.addView(picker);
            pickers.add(picker);
            // Zero width with weight 1 splits the width evenly across the columns.
            container.addView(columnView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(unit) ? title : title + "(" + unit + ")")
                .setView(container)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Reads each wheel's index back into its column. The index < size check covers
                    // the empty column, where index 0 gives "".
                    String[] result = new String[pickers.size()];
                    for (int c = 0; c < pickers.size(); c++) {
                        List<String> column = columns.get(c);
                        int index = pickers.get(c).getValue();
                        result[c] = index < column.size() ? column.get(index) : "";
                    }
                    if (callback != null) {
                        callback.selected(result);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 选择框：单选或多选；值等于某个 CustomDataHandlerConfig.matchValue 的选项点选后弹出输入框新增一项。
     * 完成时选中项的 checked 置为 true，其余为 false。
     */
    public static void showPickerByBox(List<ChooseFilterItemData> items, SelectBoxConfig config, ISelectBoxCallback callback) {
        Activity activity = activity();
        if (activity == null || items == null) {
            return;
        }
        // A null config means the default field values: selectType 0 (single choice), no OK button
        // and no handlers.
        SelectBoxConfig boxConfig = config != null ? config : new SelectBoxConfig();
        // Only selectType 1 means multiple choice; any other number means single choice.
        boolean multi = boxConfig.selectType == 1;
        String[] texts = new String[items.size()];
        boolean[] checked = new boolean[items.size()];
        // The first checked item becomes the preselected radio row; -1 means no item is checked.
        int singleChecked = -1;
        for (int i = 0; i < items.size(); i++) {
            texts[i] = items.get(i).text;
            checked[i] = items.get(i).checked;
            if (checked[i] && singleChecked < 0) {
                singleChecked = i;
            }
        }
        // Typed-in entries collect here. They are passed to the callback inside the selected list
        // and also on their own.
        List<ChooseFilterItemData> inputList = new ArrayList<>(1);
        // The box cannot be cancelled, so back and outside taps do not close it; only the buttons
        // or a completing tap end it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
        // finish writes the results back into the caller's item objects in place. An item stays
        // checked only if it was ticked and is not a handler row, so the "add" option itself is
        // never reported.
        Runnable finish = () -> {
            List<ChooseFilterItemData> selected = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                ChooseFilterItemData item = items.get(i);
                item.checked = checked[i] && findHandler(boxConfig, item) == null;
                if (item.checked) {
                    selected.add(item);
                }
            }
            // Typed-in items come after the original ones, so selected could hold, for example,
            // two ticked options and then one typed entry.
            selected.addAll(inputList);
            if (callback != null) {
                callback.selectFinish(selected, inputList);
            }
        };
        if (multi) {
            builder.setMultiChoiceItems(texts, checked, (dialog, which, isChecked) -> {
                // Mirrors the tick into checked[], which finish reads later.
                checked[which] = isChecked;
                CustomDataHandlerConfig handler = findHandler(boxConfig, items.get(which));
                // A handler row never stays ticked: its tick is undone here and an input dialog
                // opens instead. Unticking a handler row does nothing extra.
                if (handler != null && isChecked) {
                    ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                    checked[which] = false;
                    // In multiple-choice mode each confirmed input is appended, so the add row can
                    // be used several times in one box.
                    showInputDialog(activity, handler, item -> inputList.add(item));
                }
            });
        } else {
            // In single-choice mode a tap either opens the input dialog for a handler row or moves
            // the single tick.
            builder.setSingleChoiceItems(texts, singleChecked, (dialog, which) -> {
                CustomDataHandlerConfig handler = findHandler(boxConfig, items.get(which));
                if (handler != null) {
                    // A confirmed entry replaces any earlier one, closes the box, clears every
                    // original tick and finishes at once, so the result is only the typed item.
                    // Cancelling the input leaves the box open.
                    showInputDialog(activity, handler, item -> {
                        dialog.dismiss();
                        inputList.clear();
                        inputList.add(item);
                        Arrays.fill(checked, false);
                        finish.run();
                    });
                    return;
                }
                // Clearing all ticks and then setting one keeps exactly one original item ticked.
                Arrays.fill(checked, false);
                checked[which] = true;
                // Without an OK button a tap completes the box at once; with one, the tick waits
                // for the positive button.
                if (!boxConfig.needOkBtn) {
                    dialog.dismiss();
                    finish.run();
                }
            });
        }
        // Multiple choice always gets a positive button, because its taps never finish the box.
        if (multi || boxConfig.needOkBtn) {
            builder.setPositiveButton("确定", (dialog, which) -> finish.run());
        }
        // Cancel notifies the callback and leaves the items' checked fields unchanged.
        builder.setNegativeButton("取消", (dialog, which) -> {
            if (callback != null) {
                callback.cancel();
            }
        });
        builder.show();
    }

    /**
     * Returns the first handler of type "input" whose matchValue equals the item's value. An item
     * with a null value, or a config without handlers, never matches.
     */
    private static CustomDataHandlerConfig findHandler(SelectBoxConfig config, ChooseFilterItemData item) {
        if (config.mCustomDataHandlerConfigs == null || item.value == null) {
            return null;
        }
        for (CustomDataHandlerConfig handler : config.mCustomDataHandlerConfigs) {
            if ("input".equals(handler.type) && item.value.equals(handler.matchValue)) {
                return handler;
            }
        }
        return null;
    }

    private interface IInputFinish {
        void finish(ChooseFilterItemData item);
    }

    /** 输入新选项，内容为空时不新增 */
    private static void showInputDialog(Activity activity, CustomDataHandlerConfig handler, IInputFinish finish) {
        EditText input = new EditText(activity);
        input.setHint(handler.placeholder);
        // A maxInputLength of zero or less leaves the input unlimited.
        if (handler.maxInputLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(handler.maxInputLength)});
        }
        new AlertDialog.Builder(activity)
                .setTitle(handler.title)
                .setMessage(handler.desc)
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The text is trimmed, so input made only of spaces counts as empty.
                    String text = input.getText().toString().trim();
                    // The positive button closes the dialog after the click either way, so blank
                    // input only shows a toast and adds nothing.
                    if (TextUtils.isEmpty(text)) {
                        UIUtils.showToastShort("请输入内容");
                        return;
                    }
                    // The typed text becomes both text and value, and the item arrives already
                    // checked and flagged as typed in.
                    ChooseFilterItemData item = new ChooseFilterItemData(text, text);
                    item.inputAddFlag = true;
                    item.checked = true;
                    finish.finish(item);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 时间选择，当前值为今天，无范围限制 */
    public static void chooseTime(ChooseTimeTypeEnum type, String format, IChooseTimeCallback callback) {
        chooseTime(type, format, "请选择时间", null, null, null, callback);
    }

    /**
     * 时间选择。
     *
     * @param format  显示格式，如 "YYYY-MM-DD"（年 YYYY、月 MM、日 DD）
     * @param current 当前值（按 format），为空时为今天
     * @param minDate 最早日期 "yyyy-MM-dd"，可为 null
     * @param maxDate 最晚日期 "yyyy-MM-dd"，可为 null
     */
    public static void chooseTime(ChooseTimeTypeEnum type, String format, String title, String current,
                                  String minDate, String maxDate, IChooseTimeCallback callback) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        // Only year_month drops the day; every other type, including date, shows three wheels.
        boolean withDay = type != ChooseTimeTypeEnum.year_month;
        // The same pattern is used to parse current and to format the result.
        String pattern = toJavaPattern(format, withDay);
        // The default bounds are 100 years before and 50 years after now; minDate and maxDate
        // replace them only when they parse.
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -100);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, 50);
        parseInto(min, minDate, "yyyy-MM-dd");
        parseInto(max, maxDate, "yyyy-MM-dd");
        Calendar value = Calendar.getInstance();
        // Unlike the bounds, current is parsed with the display pattern; if it does not parse, the
        // value stays at now.
        parseInto(value, current, pattern);
        // Clamping keeps the starting wheel positions inside the year range set below.
        if (value.before(min)) {
            value.setTime(min.getTime());
        }
        if (value.after(max)) {
            value.setTime(max.getTime());
        }

        NumberPicker year = new NumberPicker(activity);
        NumberPicker month = new NumberPicker(activity);
        NumberPicker day = new NumberPicker(activity);
        year.setMinValue(min.get(Calendar.YEAR));
        year.setMaxValue(max.get(Calendar.YEAR));
        year.setValue(value.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(value.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        // The day range starts at the length of the starting month, for example 30 for April.
        day.setMaxValue(value.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(value.get(Calendar.DAY_OF_MONTH));
        // Only year and month changes recompute the day range. Choosing February of a leap year
        // gives 29, and NumberPicker lowers an out-of-range day to the new maximum.
        NumberPicker.OnValueChangeListener dayRange = (picker, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            // Day 1 prevents overflow: setting February with day 31 would roll into March and
            // return March's length.
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.addView(year);
        container.addView(month);
        // For year_month the day wheel is still built and updated but not shown, and its value is
        // ignored on confirm.
        if (withDay) {
            container.addView(day);
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(container)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    // The result is midnight of the chosen day, or the 1st of the month for
                    // year_month.
                    chosen.set(year.getValue(), month.getValue() - 1, withDay ? day.getValue() : 1);
                    // Whole years on the wheels can still reach past the exact bounds, for example
                    // a day before minDate in the same year. The dialog then closes with a toast
                    // and no callback.
                    if (chosen.before(min) || chosen.after(max)) {
                        UIUtils.showToastShort("超出可选范围");
                        return;
                    }
                    Date date = chosen.getTime();
                    if (callback != null) {
                        // The text uses the pattern that current is parsed with, so a returned
                        // text can be passed back in as current. The timestamp is epoch
                        // milliseconds as a decimal string.
                        callback.selected(new SimpleDateFormat(pattern, Locale.CHINA).format(date), String.valueOf(date.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** "YYYY-MM-DD" 这类格式转成 SimpleDateFormat 的格式 */
    static String toJavaPattern(String format, boolean withDay) {
        // An empty format falls back to a pattern that matches withDay.
        if (TextUtils.isEmpty(format)) {
            return withDay ? "yyyy-MM-dd" : "yyyy-MM";
        }
        // Only YYYY and DD are rewritten, so "YYYY-MM-DD" becomes "yyyy-MM-dd"; MM already means
        // month to SimpleDateFormat.
        return format.replace("YYYY", "yyyy").replace("DD", "dd");
    }

    /**
     * Empty text returns early. A successful parse sets the calendar to the parsed instant, which
     * is midnight when the pattern has no time fields.
     */
    private static void parseInto(Calendar calendar, String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
        } catch (ParseException ignored) {
            // 不是这个格式时保持默认值
        }
    }

    /** 底部菜单 */
    public static void chooseMenu(String[] items, IChooseMenuCallback callback) {
        Activity activity = activity();
        if (activity == null || items == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (callback != null) {
                        callback.chooseMenu(items[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
