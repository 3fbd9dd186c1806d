/*
 * An ArrayAdapter that draws contact rows with a name, a number, a selection checkbox and a
 * picture. originalList keeps the full set given at construction, and phoneList holds the rows on
 * show. NameFilter replaces phoneList with the matching rows and rebuilds the superclass contents
 * from it. Toggling a checkbox writes the selection back into the row object through a position
 * tag. Each row's picture comes from an asset file named by contactImageName, or else from the
 * contact's stored photo by ContactID, or else from a default drawable. The first two sources are
 * cached in static maps keyed by phone number.
 */
package com.elbetec.smsndb;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.prayer.time.and.qibla.direction.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PhoneBookAdapter extends ArrayAdapter<PhoneAddressBookData> {

	private ArrayList<PhoneAddressBookData> phoneList;

	private ArrayList<PhoneAddressBookData> originalList;
	private NameFilter filter;

	/**
	 * Static, so it is shared by every adapter instance; nothing here removes entries, and two
	 * rows with the same number share one photo.
	 */
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public PhoneBookAdapter(Context context, int textViewResourceId,
			ArrayList<PhoneAddressBookData> contactList) {

		// ArrayAdapter keeps contactList itself as its backing list, so the clear and add calls in
		// publishResults act on the caller's list.
		super(context, textViewResourceId, contactList);
		this.context = context;
		phoneList = new ArrayList<PhoneAddressBookData>();
		// Only references are copied, so phoneList, originalList and the caller share the row
		// objects, and a selection made while filtered is still there after the filter is cleared.
		this.phoneList.addAll(contactList);
		this.originalList = new ArrayList<PhoneAddressBookData>();
		originalList.addAll(contactList);
		// Although static, this map is replaced by each new adapter, which drops asset bitmaps
		// cached by any earlier instance.
		dbCacheImage = new HashMap<String, Bitmap>();
	}

	private static HashMap<String, Bitmap> dbCacheImage;

	private class ViewHolder {
		TextView nameText;
		TextView numberText;
		CheckBox checker;
		ImageView imageButton;
	}

	Context context;

	public Filter getFilter() {

		if (filter == null)
			filter = new NameFilter();

		return filter;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.phone_address_book_adapter, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.numberText);
			holder.checker = (CheckBox) convertView.findViewById(R.id.checker);
			holder.imageButton = (ImageView) convertView
					.findViewById(R.id.imageButton);
			holder.checker
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// The tag is refreshed in getView before setChecked, so when
							// setChecked fires this listener on a recycled view, it writes into
							// the row now being shown.
							int rowPosition = (Integer) buttonView.getTag();
							phoneList.get(rowPosition).setSelected(
									buttonView.isChecked());
						}
					});
			holder.imageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views move between positions, so both tags are set again on every bind, not
		// only when the view is inflated.
		holder.checker.setTag(position); 
		holder.imageButton.setTag(position);

		PhoneAddressBookData phoneAddressBookData = phoneList.get(position);
		// An asset image name takes priority over a contact ID; a row with neither, or with an ID
		// but no number, gets the default head image.
		if (phoneAddressBookData.contactImageName != null) {

			holder.imageButton.setImageDrawable(null);
			holder.imageButton.setImageBitmap(getProfileDBPicture(
					phoneAddressBookData.number, phoneAddressBookData.contactImageName));
			
		} else if (phoneAddressBookData.ContactID != null
				&& phoneAddressBookData.number != null) {

			holder.imageButton.setImageDrawable(null);
			holder.imageButton.setImageBitmap(getProfilepicture(context,
					phoneAddressBookData.number, phoneAddressBookData.ContactID));

		} else {
			holder.imageButton.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.default_stranger_head));
		}

		holder.nameText.setText(phoneAddressBookData.name);
		holder.numberText.setText(phoneAddressBookData.number);
		holder.checker.setChecked(phoneAddressBookData.isSelected());

		return convertView;
	}

	public Bitmap getProfilepicture(Context activity, String address,
			String ContactID) {

		Bitmap bm = null;

		// containsKey is true even for a stored null, so a number whose photo lookup gave null is
		// not looked up again.
		if(cache.containsKey(address)){
			bm = cache.get(address);
		}else{
			// Uses the legacy Contacts.People URI with the ID appended; Long.valueOf throws
			// NumberFormatException if ContactID is not numeric.
			Uri contactUri = ContentUris.withAppendedId(
					Contacts.People.CONTENT_URI, Long.valueOf(ContactID));
			bm = Contacts.People.loadContactPhoto(context, contactUri,
					R.drawable.default_stranger_head, null);
			cache.put(address, bm);
		}

		return bm;

	}

	private class NameFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Matching is a case-insensitive substring test on the name, so "ann" matches
			// "Joanna". An empty constraint returns originalList itself.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<PhoneAddressBookData> filteredItems = new ArrayList<PhoneAddressBookData>();

				for (int i = 0, l = originalList.size(); i < l; i++) {
					PhoneAddressBookData contactData = originalList.get(i);
					if (contactData.name.toLowerCase().contains(constraint))
						filteredItems.add(contactData);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				synchronized (this) {
					result.values = originalList;
					result.count = originalList.size();
				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// After an empty constraint, phoneList becomes the same object as originalList, not a
			// copy.
			phoneList = (ArrayList<PhoneAddressBookData>) results.values;

			notifyDataSetChanged();
			clear();
			// Rebuilding the superclass items from phoneList keeps getCount and getItem in line
			// with the filtered rows, while getView reads phoneList directly.
			for (int i = 0, l = phoneList.size(); i < l; i++)
				add(phoneList.get(i));

			notifyDataSetInvalidated();

		}

	}

	/**
	 * imageName is a file under assets/ContactImage. A missing file logs the error and caches
	 * null for that number.
	 */
	public Bitmap getProfileDBPicture(String address, String imageName) {

		Bitmap bm = null;
		InputStream istr = null;
		if (dbCacheImage.containsKey(address)) {
			bm = dbCacheImage.get(address);
			

		} else {
			// The cache key is the number, not imageName, so a later call with another image name
			// for the same number returns the first bitmap.
			AssetManager assetManager = context.getAssets();
			try {
				istr = assetManager.open("ContactImage/"+ imageName);
				bm = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The result is cached even when it is null, so a missing asset is not reopened for
			// that number.
			dbCacheImage.put(address, bm);

		}
		return bm;

	}
}
