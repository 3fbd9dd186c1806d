/*
 * A mutable record: the constructor fills the four public strings, and selected, the one private
 * field, starts false until setSelected changes it.
 */
package com.elbetec.smsndb;

/**
 * One phone row of the contact picker. The adapters read the fields directly; selected follows
 * the row's check box.
 */
public class PhoneAddressBookData {

	public String ContactID;
	public String name;
	public String number;
	public String contactImageName;
	private boolean selected;

	public PhoneAddressBookData(String ContactID, String name, String number,
			String contactImageName) {
		this.ContactID = ContactID;
		this.name = name;
		this.number = number;
		this.contactImageName = contactImageName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
