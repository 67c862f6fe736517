/*
 * First task of the sync list: initializes DataBoard with the Application and a true flag.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.init.InitTask;

public class DataBoardTask extends InitTask{
    @Override
    public void run(Application app) {
        DataBoard.init(app, true);

    }

    @Override
    protected String getName() {
        return "DataBoardInitTask";
    }
}
