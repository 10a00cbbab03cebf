/*
 * Lets the user assign an action to each place of the main panel. The grid shows the app's stored
 * action list, and a tap opens a list of every action label. The choice is saved at that place,
 * and the service is started with the start action.
 */
package com.renrolin.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.adapter.ActionAdapter;
import com.renrolin.easytouch.EasyTouchApplication;
import com.renrolin.service.EasyTouchService;

/**
 * Shows the main panel's places as the floating panel does. Tapping a place offers every action;
 * the chosen one is saved at that place and the start action makes the service show it.
 */
public class MainPanelFragment extends Fragment {
    private EasyTouchApplication mApp;
    private ActionAdapter adapterMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mApp = (EasyTouchApplication) getActivity().getApplicationContext();
        GridView gvMain = (GridView) inflater.inflate(R.layout.panel_setting_page, container, false);
        // The adapter gets the app's cached list itself. setActionMain changes that list in place,
        // so notifyDataSetChanged alone shows the new action.
        adapterMain = new ActionAdapter(getActivity(), 0, mApp.getActionListMain());
        gvMain.setAdapter(adapterMain);
        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseAction(position);
            }
        });
        return gvMain;
    }

    /**
     * place is the tapped grid position, the index into the action list. The dialog's item index
     * is the action code, because its items are the action_labels array.
     */
    private void chooseAction(final int place) {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.action_labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int action) {
                        mApp.setActionMain(place, action);
                        adapterMain.notifyDataSetChanged();
                        // Starting with the start action shows the touch if it is not shown, or
                        // reapplies the stored settings to the one already shown.
                        Intent startIntent = new Intent(getActivity(), EasyTouchService.class);
                        startIntent.setAction(EasyTouchService.ACTION_START);
                        getActivity().startService(startIntent);
                    }
                })
                .show();
    }
}
