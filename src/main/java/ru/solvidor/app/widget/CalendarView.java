/*
 * Draws a Monday-first month calendar that paints each day cell according to a selected day, a
 * pair of border dates and the current day. The public setters store those values, clear the
 * per-day cache and call invalidateDecorators. The library then asks every registered decorator
 * whether a day matches. Each RangeDayViewDecorator answers through getTypeCell, which computes
 * the day's TypeCell once in calcTypeCell and caches it; since each TypeCell value is paired with
 * one decorator, exactly one range decorator matches any day. A separate decorator greys out days
 * before the current day or after the maximum date.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.utils.DateUtils;

public class CalendarView extends MaterialCalendarView {

    /**
     * Cache of computed cell types keyed by day date. It is cleared whenever the selection, the
     * border dates or the current day change, so the next redraw recomputes every day.
     */
    private Map<Date, TypeCell> mTypeCells;
    /**
     * mCurrentDay feeds the static checks and the inactive-day decorator, mMinDate and mMaxDate
     * bound what selectDay accepts, and mSelectedDay is the only day that can get a SELECTED_*
     * type.
     */
    private CalendarDay mCurrentDay, mSelectedDay, mMinDate, mMaxDate;
    /**
     * Days painted with the dynamic types. It is built from the border dates, and when the range
     * is movable it ends at the selected day instead of mMaxDate.
     */
    private DateRange mBorderDateRange;
    /**
     * Text colour spans created once in init and reused by the decorators on every redraw.
     */
    private ForegroundColorSpan mForegroundColorSpan, mNoneTypeColorSpan, mInactiveDayColorSpan, mCurrentDayColorSpan, mStaticDayColorSpan;
    /**
     * When true, selectDay moves the end of mBorderDateRange to the chosen day.
     */
    private boolean mIsRangeMovable;

    /**
     * Конструктор для создания представления из кода
     *
     * @param context Контекст, в котором находится представление.
     */
    public CalendarView(Context context) {
        super(context);
        mTypeCells = new HashMap<>();
        init();
    }

    /**
     * Конструктор, вызываемый при создании представления из XML-файла.
     *
     * @param context Контекст, в котором находится представление.
     * @param attrs   Разбор атрибутов из XML
     */
    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTypeCells = new HashMap<>();
        init();
    }

    /**
     * Builds the colour spans and loads one drawable per cell type, then registers one decorator
     * per TypeCell plus the inactive-day decorator.
     */
    private void init() {
        mForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white));
        mNoneTypeColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black));
        mCurrentDayColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dusty_orange));
        mInactiveDayColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black_38));
        mStaticDayColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_blue));

        Drawable firstStaticDayMiddle = getDrawable(R.drawable.bg_calendar_first_static_day_middle),
                firstStaticDayEnd = getDrawable(R.drawable.bg_calendar_first_static_day_end),
                staticRangeStart = getDrawable(R.drawable.bg_calendar_static_range_start),
                staticRangeMiddle = getDrawable(R.drawable.bg_calendar_static_range_middle),
                staticRangeEnd = getDrawable(R.drawable.bg_calendar_static_range_end),
                firstDynamicDayStart = getDrawable(R.drawable.bg_calendar_first_dynamic_day_start),
                firstDynamicDayMiddle = getDrawable(R.drawable.bg_calendar_first_dynamic_day_middle),
                firstDynamicDayEnd = getDrawable(R.drawable.bg_calendar_first_dynamic_day_end),
                SelectedDynamicEnd = getDrawable(R.drawable.bg_calendar_selected_dynamic_end),
                SelectedStaticEnd = getDrawable(R.drawable.bg_calendar_selected_static_end),
                SelectedStart = getDrawable(R.drawable.bg_calendar_selected_start),
                SelectedStartEnd = getDrawable(R.drawable.bg_calendar_selected_start_end),
                SelectedDynamicMiddle = getDrawable(R.drawable.bg_calendar_selected_dynamic_middle),
                SelectedStaticMiddle = getDrawable(R.drawable.bg_calendar_selected_static_middle),
                dynamicRangeMiddle = getDrawable(R.drawable.bg_calendar_dynamic_range_middle),
                dynamicRangeStart = getDrawable(R.drawable.bg_calendar_dynamic_range_start),
                dynamicRangeStartEnd = getDrawable(R.drawable.bg_calendar_dynamic_range_start_end),
                dynamicRangeEnd = getDrawable(R.drawable.bg_calendar_dynamic_range_end);

        // The NONE decorator sets a transparent drawable through setSelectionDrawable and black
        // text, so cells outside every range lose any earlier range look. The inactive decorator
        // is registered last, so its grey span is added after any range span on the same day.
        addDecorators(
                new RangeDayViewDecorator(TypeCell.NONE, new ColorDrawable(Color.TRANSPARENT)),//Для очистки диапазона
                new RangeDayViewDecorator(TypeCell.FIRST_STATIC_DAY_MIDDLE, firstStaticDayMiddle),
                new RangeDayViewDecorator(TypeCell.FIRST_STATIC_DAY_END, firstStaticDayEnd),
                new RangeDayViewDecorator(TypeCell.STATIC_RANGE_START, staticRangeStart),
                new RangeDayViewDecorator(TypeCell.STATIC_RANGE_MIDDLE, staticRangeMiddle),
                new RangeDayViewDecorator(TypeCell.STATIC_RANGE_END, staticRangeEnd),
                new RangeDayViewDecorator(TypeCell.FIRST_DYNAMIC_DAY_START, firstDynamicDayStart),
                new RangeDayViewDecorator(TypeCell.FIRST_DYNAMIC_DAY_MIDDLE, firstDynamicDayMiddle),
                new RangeDayViewDecorator(TypeCell.FIRST_DYNAMIC_DAY_END, firstDynamicDayEnd),
                new RangeDayViewDecorator(TypeCell.SELECTED_DYNAMIC_END, SelectedDynamicEnd),
                new RangeDayViewDecorator(TypeCell.SELECTED_STATIC_END, SelectedStaticEnd),
                new RangeDayViewDecorator(TypeCell.SELECTED_START, SelectedStart),
                new RangeDayViewDecorator(TypeCell.SELECTED_START_END, SelectedStartEnd),
                new RangeDayViewDecorator(TypeCell.SELECTED_DYNAMIC_MIDDLE, SelectedDynamicMiddle),
                new RangeDayViewDecorator(TypeCell.SELECTED_STATIC_MIDDLE, SelectedStaticMiddle),
                new RangeDayViewDecorator(TypeCell.DYNAMIC_RANGE_MIDDLE, dynamicRangeMiddle),
                new RangeDayViewDecorator(TypeCell.DYNAMIC_RANGE_START, dynamicRangeStart),
                new RangeDayViewDecorator(TypeCell.DYNAMIC_RANGE_START_END, dynamicRangeStartEnd),
                new RangeDayViewDecorator(TypeCell.DYNAMIC_RANGE_END, dynamicRangeEnd),
                new InactiveDayViewDecorator());
        setTitleAnimationOrientation(MaterialCalendarView.VERTICAL);
    }

    /**
     * Resolves a drawable resource against this view's context.
     */
    private Drawable getDrawable(int res) {
        return ContextCompat.getDrawable(getContext(), res);
    }

    /**
     * Конец диапазона следует за выбранным днём
     *
     * @param isRangeMovable
     */
    public void setRangeMovable(boolean isRangeMovable) {
        this.mIsRangeMovable = isRangeMovable;
        // Reapplying the current selection rebuilds the range and the cache at once; selectDay
        // returns early while no bounds are set.
        selectDay(mSelectedDay);// Пересчитываем диапазон
    }

    /**
     * Выбор дня
     */
    public void selectDay(CalendarDay day) {
        // Only when both bounds are null does it bail out; a single missing bound reaches
        // isInRange as null.
        if (mMaxDate == null && mMinDate == null) {
            //Выход пока не будет установлен диапазон выбора
            return;
        }
        // day must be non-null, since isInRange is called on it. A day outside the bounds leaves
        // the selection, the range and the cache untouched.
        if (!day.isInRange(mMinDate, mMaxDate)) {
            //День выходит за рамки выборочного диапазона
            return;
        }

        mSelectedDay = day;

        if (mIsRangeMovable) {
            // With a movable range and a minimum of the 1st, selecting the 10th makes the dynamic
            // range run from the 1st to the 10th; otherwise the range set by setBorderDates stays.
            mBorderDateRange = new DateRange(mMinDate.getDate(), mSelectedDay.getDate());
        }

        // Cached types depend on the selection and the range, so they must be dropped before the
        // redraw or cells would keep their old look.
        mTypeCells.clear();

        invalidateDecorators(); // Просим обновить отображение ячеек календаря
    }

    /**
     * Установим диапазон
     */
    public void setBorderDates(CalendarDay minDate, CalendarDay maxDate) {
        mMinDate = minDate;
        mMaxDate = maxDate;
        // The maximum date becomes the selected day, so right after this call the last bounded day
        // gets a SELECTED_* type. Both arguments must be non-null, because getDate is called on
        // them.
        mSelectedDay = maxDate;

        // The range is rebuilt from the full bounds even when it is movable, which discards an end
        // taken from an earlier selection.
        mBorderDateRange = new DateRange(mMinDate.getDate(), mMaxDate.getDate());

        mTypeCells.clear();

        invalidateDecorators(); // Просим обновить отображение ячеек календаря
    }

    /**
     * Обновим текущий день
     */
    public void updateCurrentDay(CalendarDay currentDay) {
        // Only the static checks and the inactive-day decorator read the current day, but the
        // whole cache is cleared.
        mCurrentDay = currentDay;
        mTypeCells.clear();
        invalidateDecorators();
    }

    /**
     * True only for the current day itself.
     */
    private boolean isStaticStart(Date date) {
        return mCurrentDay != null && mCurrentDay.getDate().equals(date);
    }

    private boolean isStaticMiddle(Date date) {
        // Date.compareTo returns -1, 0 or 1, so these tests mean strictly after the current day
        // and strictly before the range start.
        return mCurrentDay != null && mBorderDateRange != null && mCurrentDay.getDate().compareTo(date) == -1 &&
                mBorderDateRange.startDate.compareTo(date) == 1;
    }

    private boolean isDynamicStart(Date date) {
        return mBorderDateRange != null && mBorderDateRange.startDate.equals(date);
    }

    private boolean isDynamicMiddle(Date date) {
        // Strictly inside the range; both end days are excluded here and handled by the start and
        // end checks.
        return mBorderDateRange != null && mBorderDateRange.startDate.compareTo(date) == -1 &&
                mBorderDateRange.endDate.compareTo(date) == 1;
    }

    private boolean isDynamicEnd(Date date) {
        return mBorderDateRange != null && mBorderDateRange.endDate.equals(date);
    }

    private boolean isSelected(Date date) {
        return mSelectedDay != null && mSelectedDay.getDate().equals(date);
    }

    /**
     * Checks run in a fixed priority and the first match wins: the selected day, then range end
     * and middle, then range start, then days between today and the range, then today. A day that
     * is both today and the range start therefore gets a dynamic type.
     */
    private TypeCell calcTypeCell(Date date) {
        if (isSelected(date)) {
            // A selected day that is both start and end is a one-day range.
            if (isDynamicStart(date) && isDynamicEnd(date)) {
                return DateUtils.isStartWeek(date) ? TypeCell.SELECTED_START_END : TypeCell.SELECTED_STATIC_END;
            }
            // Month-end and month-start checks come before the week checks, so they decide the
            // shape of a selected day that falls on both.
            if (DateUtils.isEndOfMonth(date)) {
                if (isDynamicStart(date)) {
                    return TypeCell.SELECTED_START_END;
                } else {
                    return TypeCell.SELECTED_DYNAMIC_END;
                }
            }
            if (DateUtils.isStartOfMonth(date)) {
                if (DateUtils.isEndWeek(date)) {
                    return TypeCell.SELECTED_START_END;
                } else {
                    if (isDynamicEnd(date)) {
                        return TypeCell.SELECTED_START_END;
                    } else {
                        return TypeCell.SELECTED_START;
                    }
                }
            }
            if (DateUtils.isStartWeek(date)) {
                if (isDynamicEnd(date)) {
                    return TypeCell.SELECTED_START_END;
                } else {
                    return TypeCell.SELECTED_START;
                }
            }
            if (DateUtils.isEndWeek(date)) {
                if (isDynamicStart(date)) {
                    return TypeCell.SELECTED_START_END;
                } else {
                    return TypeCell.SELECTED_DYNAMIC_END;
                }
            }
            if (isDynamicStart(date)) {
                return TypeCell.SELECTED_START;
            }
            if (isDynamicEnd(date)) {
                return TypeCell.SELECTED_DYNAMIC_END;
            }
            if (isDynamicMiddle(date)) {
                return TypeCell.SELECTED_DYNAMIC_MIDDLE;
            }
        }

        // With a range from the 1st to the 10th and the 10th selected, the 10th has already
        // returned above. An unselected 5th gets DYNAMIC_RANGE_START where DateUtils.isStartWeek
        // is true, DYNAMIC_RANGE_END where isEndWeek is true, and DYNAMIC_RANGE_MIDDLE otherwise.
        if (DateUtils.isStartWeek(date) && isDynamicEnd(date)) {
            return TypeCell.DYNAMIC_RANGE_START_END;
        }
        if (DateUtils.isStartWeek(date) && isDynamicMiddle(date)) {
            return TypeCell.DYNAMIC_RANGE_START;
        }
        // Because && binds tighter than ||, any range-end day not caught above lands here
        // regardless of its week position.
        if (DateUtils.isEndWeek(date) && isDynamicMiddle(date) || isDynamicEnd(date)) {
            return TypeCell.DYNAMIC_RANGE_END;
        }
        if (isDynamicMiddle(date)) {
            return TypeCell.DYNAMIC_RANGE_MIDDLE;
        }

        // Only the range start is left among the dynamic days at this point.
        if (DateUtils.isEndWeek(date) && isDynamicStart(date)) {
            return TypeCell.FIRST_DYNAMIC_DAY_END;
        }
        if (DateUtils.isStartWeek(date) && isDynamicStart(date)) {
            return TypeCell.FIRST_DYNAMIC_DAY_START;
        }
        if (isDynamicStart(date)) {
            return TypeCell.FIRST_DYNAMIC_DAY_MIDDLE;
        }

        // Days between the current day and the range start get the static types, shaped by week
        // position like the dynamic ones.
        if (DateUtils.isStartWeek(date) && isStaticMiddle(date)) {
            return TypeCell.STATIC_RANGE_START;
        }
        if (DateUtils.isEndWeek(date) && isStaticMiddle(date)) {
            return TypeCell.STATIC_RANGE_END;
        }
        if (isStaticMiddle(date)) {
            return TypeCell.STATIC_RANGE_MIDDLE;
        }

        if (DateUtils.isEndWeek(date) && isStaticStart(date)) {
            return TypeCell.FIRST_STATIC_DAY_END;
        }
        if (isStaticStart(date)) {
            return TypeCell.FIRST_STATIC_DAY_MIDDLE;
        }
        // Days matching none of the checks get NONE, which the first decorator paints transparent.
        return TypeCell.NONE;
    }

    /**
     * Every range decorator asks about every visible day, so without this cache calcTypeCell would
     * run once per decorator per day. Keys are the Date values from CalendarDay.getDate, matched
     * with Date.equals.
     */
    private TypeCell getTypeCell(Date date) {
        TypeCell typeCell = mTypeCells.get(date);
        if (typeCell == null) {
            typeCell = calcTypeCell(date);
            mTypeCells.put(date, typeCell);
        }
        return typeCell;
    }

    @Override
    public int getFirstDayOfWeek() {
        // The week always starts on Monday, whatever the locale would give.
        return Calendar.MONDAY;
    }

    /**
     * Each value is paired with exactly one drawable and one decorator in init.
     */
    private enum TypeCell {
        NONE, FIRST_STATIC_DAY_MIDDLE, FIRST_STATIC_DAY_END, STATIC_RANGE_START, STATIC_RANGE_MIDDLE, STATIC_RANGE_END,
        FIRST_DYNAMIC_DAY_START, FIRST_DYNAMIC_DAY_MIDDLE, FIRST_DYNAMIC_DAY_END,
        SELECTED_START, SELECTED_START_END, SELECTED_DYNAMIC_MIDDLE, SELECTED_STATIC_MIDDLE, SELECTED_DYNAMIC_END, SELECTED_STATIC_END,
        DYNAMIC_RANGE_MIDDLE, DYNAMIC_RANGE_START, DYNAMIC_RANGE_START_END, DYNAMIC_RANGE_END
    }

    private class InactiveDayViewDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Since && binds tighter than ||, a day is dimmed when it is before the current day or
            // after the maximum date; a null field turns its half of the test off.
            return mCurrentDay != null && mCurrentDay.isAfter(day) ||
                    (mMaxDate != null && mMaxDate.isBefore(day));
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(mInactiveDayColorSpan);
        }
    }

    private class RangeDayViewDecorator implements DayViewDecorator {

        private TypeCell typeCell;
        private Drawable drawable;

        public RangeDayViewDecorator(TypeCell typeCell, Drawable drawable) {
            this.typeCell = typeCell;
            this.drawable = drawable;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Reads the cached type, so the cache is filled during the first decorator's pass.
            return getTypeCell(day.getDate()) == typeCell;
        }

        @Override
        public void decorate(DayViewFacade view) {
            // NONE replaces the library's selection drawable with a transparent one and sets no
            // background, while every other type sets its shape as the background and uses white
            // text.
            if (typeCell == TypeCell.NONE) {
                view.addSpan(mNoneTypeColorSpan);
                view.setSelectionDrawable(drawable);
            } else {
                view.addSpan(mForegroundColorSpan);
                view.setBackgroundDrawable(drawable);
            }
        }

    }

    /**
     * Holds two dates passed through DateUtils.resetTime before storage, so the comparisons and
     * equality below use the normalized values. Ranges are ordered by start and then by end.
     */
    public static class DateRange implements Comparable<DateRange> {

        private Date startDate, endDate;

        public DateRange(Date startDate, Date endDate) {
            this.startDate = DateUtils.resetTime(startDate);
            this.endDate = DateUtils.resetTime(endDate);
        }

        @Override
        public int compareTo(DateRange o) {
            // For ranges from the 1st to the 5th and from the 1st to the 9th the starts are equal,
            // so the ends decide and the first sorts earlier. Unlike equals and hashCode, this
            // dereferences both dates and cannot take nulls.
            int startComparison = startDate.compareTo(o.startDate);
            if (startComparison != 0) {
                return startComparison;
            } else {
                return endDate.compareTo(o.endDate);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DateRange dateRange = (DateRange) o;

            if (startDate != null ? !startDate.equals(dateRange.startDate) : dateRange.startDate != null)
                return false;
            return endDate != null ? endDate.equals(dateRange.endDate) : dateRange.endDate == null;

        }

        @Override
        public int hashCode() {
            // Combines both dates with the usual multiplier 31, matching equals so equal ranges
            // share a hash.
            int result = startDate != null ? startDate.hashCode() : 0;
            result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            // Formats both bounds with the default locale's date-time style.
            DateFormat format = DateFormat.getDateTimeInstance();
            StringBuilder sb = new StringBuilder();
            sb.append(format.format(startDate)).append(" - ").append(format.format(endDate));
            return sb.toString();
        }
    }

}
