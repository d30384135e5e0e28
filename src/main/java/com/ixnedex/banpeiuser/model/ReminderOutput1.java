package com.ixnedex.banpeiuser.model;

import com.belsara.model.BaseEntity;

import java.util.List;

/**
 * The reminder tips of a city: result.content is the list of tip texts.
 */
public class ReminderOutput1 extends BaseEntity {
    /**
     * result and its content stay null if not filled, so both need a check before the tips are
     * read.
     */
    private ReminderBean result;

    public ReminderBean getResult() {
        return result;
    }

    public static class ReminderBean {
        private List<String> content;

        public List<String> getContent() {
            return content;
        }
    }
}
