/*
 * Dialog that lists PopMenuItem rows under an optional title, reports the tapped row's position to
 * an OnItemClickListener and then dismisses itself. Items arrive either as plain strings, each
 * wrapped in a PopMenuItem, or as a ready PopMenuItem list used as given. onCreate inflates the
 * layout and binds the nested ListAdapter, which reads the dialog's menuItems directly. show sets
 * that view as content and sizes the window to the display width minus a margin, capping the
 * height once the list grows long.
 */
package com.ali.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

import java.util.ArrayList;

public class APListPopDialog extends Dialog implements AdapterView.OnItemClickListener{
    
    /** The maximum height. */
    private final int maxHeight;
    
    /** The adapter. */
    private ListAdapter          adapter;
    
    /** The context. */
    private final Context        context;
    
    /** The view. */
    private View                 view;
    
    /** The inflater. */
    final LayoutInflater         inflater;
    
    /** The item click listener. */
    private OnItemClickListener  itemClickListener;
    
    /**
     * Read by ListAdapter for count and rows; starts empty, so a null list from either constructor
     * gives an empty dialog.
     */
    ArrayList<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();
    
    /**
     * Empty by default, which keeps the title row hidden for the string-list constructor.
     */
    private String title = "";
    
    /**
     * Instantiates a new aP list pop dialog.
     * 
     * @param context the context
     * @param menuItems the menu items
     */
    public APListPopDialog(Context context, ArrayList<String> menuItems) {
        super(context, R.style.dialogWithNoTitleStyleTransBg);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Pixel cap on the window height, used by show for long lists.
        maxHeight = this.context.getResources().getDimensionPixelSize(R.dimen.listDialogMaxHeight);
        
        // Each string becomes one PopMenuItem in order; a null or empty list leaves menuItems
        // empty.
        if (menuItems != null && !menuItems.isEmpty()) {
            
            for (String item : menuItems) {
                this.menuItems.add(new PopMenuItem(item));
            }
            
        }
    }
    
    /**
     * Instantiates a new aP list pop dialog.
     * 
     * @param title the title
     * @param menuItems the menu items
     * @param context the context
     */
    public APListPopDialog(String title, ArrayList<PopMenuItem> menuItems, Context context) {
        super(context, R.style.dialogWithNoTitleStyleTransBg);
        
        this.title = title;
        this.context = context;
        inflater = LayoutInflater.from(context);
        maxHeight = this.context.getResources().getDimensionPixelSize(R.dimen.listDialogMaxHeight);
        
        if (menuItems != null) {
            // The caller's list is stored as is, so the dialog and the caller share one list
            // object.
            this.menuItems = menuItems;
            
        }
        
    }
    
    /**
     * Sets the item click listener.
     * 
     * @param itemClickListener the new item click listener
     */
    public final void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Inflated without a parent; it is attached to the window only when show calls
        // setContentView.
        view = inflater.inflate(R.layout.listDialogPop, null);
        final ListView listView = (ListView) view.findViewById(R.id.dialogListView);
        adapter = new ListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

		TextView listTitle = (TextView) view.findViewById(R.id.listTitle);
		// The title and its divider are made visible only for a non-empty title; otherwise they
		// keep the layout's own visibility.
		if (!TextUtils.isEmpty(title)) {
			listTitle.setText(title);
			listTitle.setVisibility(View.VISIBLE);
			view.findViewById(R.id.listTitleDivider).setVisibility(View.VISIBLE);
		}
    }
    
    /* (non-Javadoc)
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, so view has been inflated by the time it
        // is set here.
        setContentView(view);

				// Width is the display width less a margin; e.g. a 1080 px display with a 60 px
				// margin gives a 1020 px window.
				int width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelSize(R.dimen.noticeDialogWidthMarginWindow);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

				// Without a title, 6 or more items fix the height at maxHeight + 5 px; with a
				// title, 5 or more fix it at maxHeight; anything shorter wraps its content. E.g. 5
				// untitled items wrap, while the same 5 with a title are capped.
				if (menuItems != null && TextUtils.isEmpty(title) && menuItems.size() >= 6) {
					height = maxHeight + 5;
				} else if (menuItems != null && !TextUtils.isEmpty(title) && menuItems.size() >= 5) {
					height = maxHeight;
				}

                getWindow().setLayout(width, height);
    }
    
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The click time is recorded before the listener runs, and the dialog dismisses on every
    	// click, even with no listener set.
    	APPopClickTimeRecoder.record();
        if (itemClickListener != null) {
            itemClickListener.onPopItemClick(position);
        }
        dismiss();
    }
    
    /**
     * The listener interface for receiving clicks on the list items.
     */
    public interface OnItemClickListener {
        
        /**
         * On pop item click.
         * 
         * @param item the item
         */
        public void onPopItemClick(int item);
    }
    
    /**
     * The Class ListAdapter.
     */
    final static class ListAdapter extends BaseAdapter {
        /**
         * Gives the adapter the dialog's menuItems and inflater.
         */
        final private APListPopDialog dialog;
        
        /**
         * Instantiates a new list adapter.
         * 
         * @param dialog the dialog
         */
        private ListAdapter(APListPopDialog dialog) {
            this.dialog = dialog;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public final int getCount() {
            // Counts menuItems on each call, so the row count follows the list's current size.
            return dialog.menuItems.size();
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public final Object getItem(int position) {
            return dialog.menuItems.get(position);
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public final long getItemId(int position) {
            // The position also serves as the id, since rows carry no key of their own.
            return position;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder viewHolder;
            // A new row caches its child views in a ViewHolder stored as the tag, so recycled rows
            // skip the findViewById lookups.
            if (convertView == null) {
                convertView = dialog.inflater.inflate(R.layout.listItemDialog, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.itemIcon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.itemName);
                viewHolder.stateView = (ImageView) convertView.findViewById(R.id.itemState);
                viewHolder.itemBg = (RelativeLayout) convertView.findViewById(R.id.itemBg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null entry leaves the row's views as inflated or as last bound.
            PopMenuItem item = (PopMenuItem) dialog.menuItems.get(position);
            if (item != null) {
                viewHolder.nameView.setText(item.getName());
                
                // A nonzero resource id wins over a drawable; with neither, the icon is hidden.
                int iconRes = item.getIconRes();
                if (iconRes != 0) {
                    viewHolder.iconView.setImageResource(iconRes);
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    Drawable iconDraw = item.getIconDrawable();
                    if (iconDraw != null) {
                        viewHolder.iconView.setImageDrawable(iconDraw);
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.iconView.setVisibility(View.GONE);
                    }
                }
                
                // Every mode other than 1001 hides the state icon, so a recycled row does not keep
                // an earlier row's check mark.
                switch (item.getMode()) {
                    // selected item: show the check mark
                    case 1001:
                        viewHolder.stateView.setImageResource(R.drawable.listDialogIsSelected);
                        viewHolder.stateView.setVisibility(View.VISIBLE);
                        break;
                    
                    default:
                        viewHolder.stateView.setVisibility(View.GONE);
                        break;
                }
                // Only the final position gets the bottom-edge selector; e.g. with 4 items that is
                // position 3.
                if (position == dialog.menuItems.size() - 1) {
                    convertView.setBackgroundResource(R.drawable.listDialogItemBottomBgSelector);
                }
            }
            return convertView;
        }
    }
    
    /**
     * The Class ViewHolder.
     */
    static class ViewHolder {
        
        /** The icon view. */
        ImageView iconView;
        
        /** The name view. */
        TextView  nameView;
        
        /** The state view. */
        ImageView stateView;
        
        /** The item bg. */
        RelativeLayout itemBg;
        
    }
    
}
