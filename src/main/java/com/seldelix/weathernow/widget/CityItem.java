/*
 * Mutable holder for the title and subtitle text that CityListAdapter shows on one row, plus an
 * extra string that only has a setter.
 */
package com.seldelix.weathernow.widget;

public class CityItem {

    String title;
    String subtitle;
    String extra;

        public void setExtra(String e) {
            this.extra = e;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

    }
