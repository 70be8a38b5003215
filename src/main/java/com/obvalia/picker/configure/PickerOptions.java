package com.obvalia.picker.configure;

import java.util.Date;

/**
 * What a date picker offers: the date shown first and the earliest and latest dates that can be
 * picked (null: no limit). cyclic: the wheels wrap around; the platform pickers used here never
 * do, so it is only kept.
 */
public class PickerOptions {
    public final Date selectedDate;
    public final Date startDate;
    public final Date endDate;
    public final boolean cyclic;

    private PickerOptions(Builder builder) {
        selectedDate = builder.selectedDate;
        startDate = builder.startDate;
        endDate = builder.endDate;
        cyclic = builder.cyclic;
    }

    public static class Builder {
        private Date selectedDate;
        private Date startDate;
        private Date endDate;
        private boolean cyclic;

        public Builder setSelectedDate(Date date) {
            this.selectedDate = date;
            return this;
        }

        public Builder setStartDate(Date date) {
            this.startDate = date;
            return this;
        }

        public Builder setEndDate(Date date) {
            this.endDate = date;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public PickerOptions build() {
            return new PickerOptions(this);
        }
    }
}
