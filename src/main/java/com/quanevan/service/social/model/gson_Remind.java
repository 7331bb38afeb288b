/*
 * Wraps a Remind from the user model package under the field name LevelTestRemindArgu rather than
 * the type name.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.Remind;

public class gson_Remind {
    public Remind LevelTestRemindArgu;

    public gson_Remind(Remind levelTestRemindArgu) {
        LevelTestRemindArgu = levelTestRemindArgu;
    }
}
