package com.quanevan.tyty.inst.customView.CustomCalendarView;

/**
 * DayCalendar reads its style under this name, the name of its host view, which is not in the
 * tree: only the style is here, laid out as DaySignCalendarView.CalendarStyle is.
 */
class DayCalendarView {

    /**
     * What DayCalendar.init is given: sizes, colours, the lunar line and the mark icons.
     */
    static class DayStyle {

        float weekHeaderHeight;     //星期栏高度
        int weekBackgroundColor;    //星期栏背景
        int weekTextColor;          //星期栏文字颜色
        float weekTextSize;         //星期栏文字大小

        int dayTextColor;           //日期文字颜色
        float dayTextSize;          //日期文字大小
        boolean showOtherMonthDays; //是否显示其他月份的日期
        int otherMonthTextColor;    //其他月份日期的颜色
        int todayTextColor;         //今日文字颜色
        int selectedCircleColor;    //选中日期的圆
        int selectedTextColor;      //选中日期的文字颜色

        boolean showLunar;          //是否显示农历
        int lunarTextColor;         //农历文字颜色
        float lunarTextSize;        //农历文字大小

        int markIconRes;            //标记图标
        int unmarkIconRes;          //未标记图标
        float markIconSize;         //标记图标大小
        int markTextColor;          //标记日期的文字颜色
    }
}
