/*
 * Opens the screen tied to a tapped list item. When the item names a target class, it stores the
 * item's bill type in MyApp, starts that class from the given Activity and clears MyApp's one-time
 * code. When there is no target class, it shows a short toast.
 */
package cac.mobile.net.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cac.mobile.net.R;
import cac.mobile.net.designe.ListViewItemClass;

public class CacItemClickListener implements AdapterView.OnItemClickListener {
    private Activity context;
    private int mPosition;

    public CacItemClickListener(Activity context) {
        this.context = context;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter must hold ListViewItemClass objects; any other item type makes this cast
        // throw ClassCastException.
        ListViewItemClass item = (ListViewItemClass) parent.getAdapter().getItem(position);

        if (item.getListItemClass() != null) {

            // A null bill type leaves MyApp's previous bill type in place, since nothing clears
            // it.
            if (item.getBillType() != null) {
                MyApp.setBillType(item.getBillType());
            }
            Intent i = new Intent(context, item.getListItemClass());
            context.startActivity(i);
            // startActivity only queues the launch, so by the time the new screen's onCreate runs,
            // the OTP is already null.
            MyApp.setOTP(null);
            context.overridePendingTransition(R.anim.from_middle, R.anim.to_middle);


        } else {
            Toast.makeText(context, context.getString(R.string.Service_Not_Active), Toast.LENGTH_SHORT).show();

        }

    }


}
