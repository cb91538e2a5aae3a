/*
 * Shows a dialog listing option labels with icons, paired by array index, and reports the tapped
 * row's index to an optional listener. The constructor inflates the layout, attaches the adapter
 * and a click handler, sets the title and then shows the dialog, so callers get it already on
 * screen.
 */
package com.ixnovex.activities.settings_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovex.R;

/**
 * A dialog that lets the user choose one of several options, each shown with an icon.
 */
public class ChooseOptionDialog extends Dialog {

    private final ListView _optionsDialogListView;
    /**
     * Read at click time, not at construction, so a listener set after the dialog is shown still
     * takes effect; while it is null, taps are ignored.
     */
    private DialogInterface.OnClickListener _onClickListener;

    public ChooseOptionDialog(Context context, String[] options, Drawable[] icons, String title) {

        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = layoutInflater.inflate(R.layout.choose_option_dialog_layout, null);
        _optionsDialogListView =  (ListView) dialogLayout.findViewById(R.id.choose_option_list_view);
        _optionsDialogListView.setAdapter(new FeelingReportItemAdapter(context, options, icons));
        _optionsDialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_onClickListener != null) {
                    // The list position becomes the "which" argument, so tapping the third row
                    // passes 2; the dialog is not dismissed here.
                    _onClickListener.onClick(ChooseOptionDialog.this, position);
                }

            }
        });
        this.setTitle(title);
        this.setContentView(dialogLayout);

        show();
    }


    public void setOnItemClickListener(DialogInterface.OnClickListener onClickListener) {
        _onClickListener = onClickListener;

    }

    private static class FeelingReportItemAdapter extends BaseAdapter {

        /**
         * Shared by all calls, these only ever hold the views of the row bound last; getView
         * reassigns both before using them.
         */
        private ImageView _iconImageView = null;
        private TextView _titleTextView = null;
        private final Context _context;
        private final String[] _options;
        private final Drawable[] _icons;

        public FeelingReportItemAdapter(Context context, String[] options, Drawable[] icons) {
            _context = context;
            _options = options;
            _icons = icons;
        }

        @Override
        public int getCount() {
            // The row count comes from options alone, so icons must be at least as long, because
            // getView indexes both arrays with the same position.
            return _options.length;
        }

        @Override
        public Object getItem(int position) {
            return _options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // A recycled row from the list is reused, and a new one is inflated only when
            // convertView is null.
            if (itemView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = layoutInflater.inflate(R.layout.choose_option_dialog_item, null);
            }
            _iconImageView = (ImageView) itemView.findViewById(R.id.option_icon);
            _titleTextView = (TextView) itemView.findViewById(R.id.option_title);

            _titleTextView.setText(_options[position]);
            // A null entry in icons leaves that row with no image.
            _iconImageView.setImageDrawable(_icons[position]);

            return itemView;
        }
    }
}
