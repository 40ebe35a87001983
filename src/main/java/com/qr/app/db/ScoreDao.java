/*
 * Data access for Score rows in the current user's database, one helper per instance.
 */
package com.qr.app.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.qr.app.bean.Score;

public class ScoreDao extends AbDBDaoImpl<Score> {

    public ScoreDao(Context context) {
        super(new DBInsideHelper(context), Score.class);
    }

}
