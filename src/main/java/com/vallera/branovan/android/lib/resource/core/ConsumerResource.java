/*
 * Mirrors the Consumer model in a bean that Jackson reads and writes. Every Consumer getter is
 * overridden to read a local field, and the copy constructor fills those fields from any Consumer.
 * The fields fall into two groups. The editable profile values are handled by copyContent, which
 * hasSameContent compares and can refresh in place. The account values (user name, password,
 * verification flags, user key and device) change only through the copy constructor or the
 * setters. hasContent tells an empty instance from one that holds a real consumer.
 */
package com.vallera.branovan.android.lib.resource.core;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.Sex;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The consumer as sent to and returned by the server, and as stored under the "consumer"
 * preference, password included. The image is never part of the JSON; it is uploaded on its own.
 */
public class ConsumerResource extends Consumer {

	/**
	 * The user key is not part of the Consumer type, so a copy gets it only when the source is
	 * itself a ConsumerResource.
	 */
	private String userKey;
	private String userName;
	private String password;
	private String firstName;
	private String lastName;
	private String monthYearOfBirth;
	private String dob;
	/**
	 * With this feature, a sex value from the server that the Sex enum does not know reads as null
	 * instead of failing the whole consumer.
	 */
	@JsonFormat(with = JsonFormat.Feature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
	private Sex sex;
	private String email;
	private boolean emailVerified;
	private String phoneNumber;
	private boolean smsVerified;
	private String imageUrl;
	private String passbookUrl;
	private String membershipNumber;
	private String inviteId;
	private String postcode;
	private boolean rateApp;
	/**
	 * This starts as an empty map, but copyContent replaces it with whatever getAttributes
	 * returns, null included, and stores that map as is. After a copy, two consumers may therefore
	 * share one map.
	 */
	private Map<String, String> attributes = new HashMap<>();
	@JsonIgnore
	private Bitmap image;
	private DeviceResource device;

	/**
	 * Jackson needs this no-argument constructor to build the object from JSON; the fields then
	 * keep their defaults until set.
	 */
	public ConsumerResource() {
	}

	/**
	 * Copies every field of the given consumer. A ConsumerResource also passes on its user key
	 * and device, so the copy authenticates as the same consumer.
	 */
	public ConsumerResource(Consumer consumer) {
		// The profile fields are copied first; the account fields that copyContent leaves alone
		// follow.
		copyContent(consumer);
		this.userName = consumer.getUserName();
		this.password = consumer.getPassword();
		this.emailVerified = consumer.getEmailVerified();
		this.smsVerified = consumer.getSmsVerified();
		this.passbookUrl = consumer.getPassbookUrl();
		this.membershipNumber = consumer.getMembershipNumber();
		this.inviteId = consumer.getInviteId();
		// For any other Consumer, userKey and device stay null, so the copy has no device key
		// until one is set.
		if (consumer instanceof ConsumerResource) {
			this.userKey = ((ConsumerResource) consumer).getUserKey();
			this.device = ((ConsumerResource) consumer).getDevice();
		}
	}

	/**
	 * The fields a consumer edits in the app.
	 */
	private void copyContent(Consumer consumer) {
		this.firstName = consumer.getFirstName();
		this.lastName = consumer.getLastName();
		this.monthYearOfBirth = consumer.getMonthYearOfBirth();
		this.dob = consumer.getDob();
		this.sex = consumer.getSex();
		this.email = consumer.getEmail();
		this.phoneNumber = consumer.getPhoneNumber();
		this.imageUrl = consumer.getImageUrl();
		this.postcode = consumer.getPostcode();
		this.rateApp = consumer.getRateApp();
		this.attributes = consumer.getAttributes();
		this.image = consumer.getImage();
	}

	@Override
	public boolean hasContent() {
		// Any one of these six identity fields being non-null counts as content. For example, a
		// consumer holding only a postcode and an image returns false.
		return userKey != null || userName != null || email != null || phoneNumber != null
				|| firstName != null || lastName != null;
	}

	/**
	 * Compares the fields a consumer edits in the app. When they differ and updateContent is true,
	 * this consumer takes them from the given one.
	 */
	@Override
	public boolean hasSameContent(Consumer consumer, boolean updateContent) {
		// A null argument makes same false at once. sex and image are compared by reference, so
		// two equal-looking bitmaps in different objects count as different. User name, password,
		// verification flags, passbook URL, membership number, invite id, user key and device are
		// not compared. For example, firstName "Ann" here against "Anne" there gives false.
		boolean same = consumer != null
				&& Objects.equals(firstName, consumer.getFirstName())
				&& Objects.equals(lastName, consumer.getLastName())
				&& Objects.equals(monthYearOfBirth, consumer.getMonthYearOfBirth())
				&& Objects.equals(dob, consumer.getDob())
				&& sex == consumer.getSex()
				&& Objects.equals(email, consumer.getEmail())
				&& Objects.equals(phoneNumber, consumer.getPhoneNumber())
				&& Objects.equals(imageUrl, consumer.getImageUrl())
				&& Objects.equals(postcode, consumer.getPostcode())
				&& rateApp == consumer.getRateApp()
				&& Objects.equals(attributes, consumer.getAttributes())
				&& image == consumer.getImage();
		// The null check stops copyContent from reading a missing consumer. Once the copy is made,
		// a second call with the same argument returns true.
		if (!same && updateContent && consumer != null) {
			copyContent(consumer);
		}
		// The result describes the state before any copy, so false still means the content
		// differed, even though this object now matches.
		return same;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String getMonthYearOfBirth() {
		return monthYearOfBirth;
	}

	public void setMonthYearOfBirth(String monthYearOfBirth) {
		this.monthYearOfBirth = monthYearOfBirth;
	}

	@Override
	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	@Override
	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	@Override
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public boolean getEmailVerified() {
		return emailVerified;
	}

	public void setEmailVerified(boolean emailVerified) {
		this.emailVerified = emailVerified;
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public boolean getSmsVerified() {
		return smsVerified;
	}

	public void setSmsVerified(boolean smsVerified) {
		this.smsVerified = smsVerified;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String getPassbookUrl() {
		return passbookUrl;
	}

	public void setPassbookUrl(String passbookUrl) {
		this.passbookUrl = passbookUrl;
	}

	@Override
	public String getMembershipNumber() {
		return membershipNumber;
	}

	public void setMembershipNumber(String membershipNumber) {
		this.membershipNumber = membershipNumber;
	}

	@Override
	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

	@Override
	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	@Override
	public boolean getRateApp() {
		return rateApp;
	}

	public void setRateApp(boolean rateApp) {
		this.rateApp = rateApp;
	}

	@Override
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * The image stays out of the JSON both ways: this getter hides it on writing and the setter
	 * below hides it on reading.
	 */
	@JsonIgnore
	@Override
	public Bitmap getImage() {
		return image;
	}

	@JsonIgnore
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public DeviceResource getDevice() {
		return device;
	}

	public void setDevice(DeviceResource device) {
		this.device = device;
	}
}
