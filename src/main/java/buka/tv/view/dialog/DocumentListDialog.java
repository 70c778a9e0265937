/*
 * Lists documents by library file name in a plain ListView and reports the tapped one through an
 * Action1 set after construction. Unlike DocumentDialog, it does not show itself, so the caller
 * must call show.
 */
package buka.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import buka.tv.bean.DocumentInfo;

import cc.evrotra.online.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The teacher's document library by file name; a tap closes it and hands on that document.
 */
public class DocumentListDialog extends Dialog {
    private Action1<DocumentInfo> onDocumentSelected;

    /**
     * infos must be non-null. The click handler reads it by position, so it must keep the same
     * order it had when the names were built.
     */
    public DocumentListDialog(Context context, final List<DocumentInfo> infos) {
        super(context, R.style.custom_dialog);
        List<String> names = new ArrayList<>();
        // Names are built in list order, so list position i maps back to infos.get(i).
        for (DocumentInfo info : infos) {
            names.add(info.document_library_file_name);
        }
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.color.buka_popup_bg);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before the callback, so the action runs with the dialog already
                // closing; with no action set, a tap only closes it.
                dismiss();
                if (onDocumentSelected != null) {
                    onDocumentSelected.call(infos.get(position));
                }
            }
        });
        setContentView(listView);
    }

    public void setOnDocumentSelected(Action1<DocumentInfo> onDocumentSelected) {
        this.onDocumentSelected = onDocumentSelected;
    }
}
