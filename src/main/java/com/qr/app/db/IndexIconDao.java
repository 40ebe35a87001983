/*
 * Data access for IndexIcon rows in the current user's database, opening a new helper for each
 * instance.
 */
package com.qr.app.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.qr.app.bean.IndexIcon;

public class IndexIconDao extends AbDBDaoImpl<IndexIcon> {

    public IndexIconDao(Context context) {
        super(new DBInsideHelper(context), IndexIcon.class);
    }

}
