package app.net;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

// Stand-in for androidx.appcompat's AlertDialog: a platform AlertDialog filled from the builder's
// params when created. Items become a list; a click hands the index to itemClickListener and
// closes the dialog.
public class AlertDialogImpl extends AlertDialog implements AdapterView.OnItemClickListener {

    public AlertController alert;
    public final AlertParams params;

    public AlertDialogImpl(AlertParams params) {
        super(params.context);
        this.params = params;
        setTitle(params.title);
        setMessage(params.message);
        setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        setOnCancelListener(params.cancelListener);
        // Unlike androidx, adapter, singleChoice and checkedItem are ignored, and onItemClick
        // dismisses every list, where androidx keeps a single-choice list open.
        if (params.items != null) {
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<>(params.context, android.R.layout.simple_list_item_1, params.items));
            list.setOnItemClickListener(this);
            setView(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.itemClickListener.onClick(this, position);
        dismiss();
    }
}
