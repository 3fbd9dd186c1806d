/*
 * Turns a list of phone contact entries into rows showing a picture, name and number, and supports
 * a name search. It keeps two copies of the input. originalList is the fixed source for filtering,
 * and phoneList is the current set that getView reads. NameFilter matches names without regard to
 * case and writes its result into phoneList and the base ArrayAdapter. Pictures come from bundled
 * assets when an entry has an image name, otherwise from the contact photo found by row ID, and
 * are cached by phone number.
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.prayer.time.and.qibla.direction.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AndroidPhoneBookAdapter extends ArrayAdapter<PhoneAddressBookData> {

    Context context;
    private ArrayList<PhoneAddressBookData> phoneList;
    private ArrayList<PhoneAddressBookData> originalList;
    private NameFilter filter;
    /**
     * Static, so photos loaded by row ID stay cached across adapter instances, keyed by phone
     * number.
     */
    private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    /**
     * Static, but every constructor replaces it with an empty map, so each new adapter starts this
     * cache afresh.
     */
    private static HashMap<String, Bitmap> dbCacheImage;

    public AndroidPhoneBookAdapter(Context context, int textViewResourceId,
                                   ArrayList<PhoneAddressBookData> arrayList) {
        super(context, textViewResourceId, arrayList);
        this.context = context;
        this.phoneList = new ArrayList<PhoneAddressBookData>();
        this.phoneList.addAll(arrayList);
        this.originalList = new ArrayList<PhoneAddressBookData>();
        this.originalList.addAll(arrayList);
        dbCacheImage = new HashMap<String, Bitmap>();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    private class ViewHolder {
        TextView nameText;
        TextView numberText;

        CheckBox checker;
        ImageView imageButton;

    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both sides makes the match ignore case: "ann" matches "Joanne" and
            // "ANNA"; entries with a null name never match, and an empty constraint restores the
            // full list.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<PhoneAddressBookData> filteredItems = new ArrayList<PhoneAddressBookData>();

                for (int i = 0, l = originalList.size(); i < l; i++) {
                    PhoneAddressBookData phoneAddressBookData = originalList
                            .get(i);
                    if (phoneAddressBookData.name != null && phoneAddressBookData.name.toLowerCase().contains(
                            constraint))
                        filteredItems.add(phoneAddressBookData);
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
            // getView indexes phoneList, and the base adapter is cleared and refilled from it so
            // that getCount matches the new size.
            phoneList = (ArrayList<PhoneAddressBookData>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = phoneList.size(); i < l; i++)
                add(phoneList.get(i));
            notifyDataSetInvalidated();
        }
    }

    /**
     * A recycled row reuses its ViewHolder tag, so view lookups by ID happen only on inflation;
     * the data comes from phoneList at this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.phone_address_book_adapter, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) v.findViewById(R.id.nameText);
            holder.numberText = (TextView) v.findViewById(R.id.numberText);
            holder.checker = (CheckBox) v.findViewById(R.id.checker);
            holder.checker.setVisibility(View.GONE);
            holder.imageButton = (ImageView) v.findViewById(R.id.imageButton);
            holder.imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.imageButton.setTag(position);

        PhoneAddressBookData contactData = phoneList.get(position);

        // Picks the picture source in order: the bundled asset named by contactImageName, then the
        // contact photo when a row ID and a number both exist, else the default head drawable.
        if (contactData.contactImageName != null) {
            holder.imageButton.setImageDrawable(null);
            holder.imageButton.setImageBitmap(getProfileDBPicture(
                    contactData.number, contactData.contactImageName));
        } else if (contactData.ContactID != null && contactData.number != null) {
            holder.imageButton.setImageDrawable(null);
            holder.imageButton.setImageBitmap(getProfilepicture(context,
                    contactData.number, contactData.ContactID));
        } else {
            holder.imageButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_stranger_head));
        }

        if (contactData.name != null) {
            holder.nameText.setText(contactData.name);
        } else {
            holder.nameText.setText("UnKnow");
        }

        if (contactData.number != null) {
            holder.numberText.setText(contactData.number);
        } else {
            holder.numberText.setText("");
        }
        return v;
    }

    /**
     * The cache is checked by phone number first. On a miss, a legacy Contacts.People URI is built
     * from ContactID, which must parse as a long, and the photo is loaded with the default head as
     * placeholder and cached.
     */
    @SuppressWarnings("deprecation")
    public Bitmap getProfilepicture(Context activity, String address, String ContactID) {

        Bitmap bitmap;
        if (cache.containsKey(address))
            bitmap = cache.get(address);
        else {
            Uri uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI,
                    Long.valueOf(ContactID));
            bitmap = Contacts.People.loadContactPhoto(context, uri,
                    R.drawable.default_stranger_head, null);
            cache.put(address, bitmap);
        }
        return bitmap;
    }

    /**
     * If the asset cannot be opened, the stack trace is printed and null is cached for that
     * number, so later rows with the same number are not retried.
     */
    public Bitmap getProfileDBPicture(String address, String imageName) {
        Bitmap bitmap = null;
        if (dbCacheImage.containsKey(address)) {
            bitmap = dbCacheImage.get(address);
        } else {
            AssetManager assetManager = context.getAssets();

            try {

                InputStream istr = assetManager.open("ContactImage/"
                        + imageName);
                bitmap = BitmapFactory.decodeStream(istr);
                istr.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            dbCacheImage.put(address, bitmap);
        }

        return bitmap;
    }

}
