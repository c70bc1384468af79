/*
 * Holds YondooDetailModel items in order with a cursor that next and previous move one step,
 * returning null at either end.
 */
package com.norvovik.access.model.playlist;

import com.norvovik.access.model.yondoo.YondooDetailModel;

import java.util.ArrayList;
import java.util.List;

public class PlaylistYondoo {

        private final List<YondooDetailModel> playlist = new ArrayList<>();
        private int currentPosition = 0;

        public void clear() {
            playlist.clear();
        }

        public void add(YondooDetailModel video) {
            playlist.add(video);
        }

        /**
         * The value is stored unchecked, and next and previous guard only their own step, so a
         * position of 5 in a three-item list makes next return null and previous fetch index 4,
         * which throws.
         */
        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public int size() {
            return playlist.size();
        }

        public YondooDetailModel next() {
            if (currentPosition + 1 < size()) {
                return playlist.get(++currentPosition);
            }
            return null;
        }

        public YondooDetailModel previous() {
            if (currentPosition - 1 >= 0) {
                return playlist.get(--currentPosition);
            }
            return null;
        }
    }
