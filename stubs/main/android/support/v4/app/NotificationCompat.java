/*
 * Stand-in for the Android support library's NotificationCompat (not served by any registry):
 * only the members the SDK calls, handing on to android.app.Notification.Builder and its styles.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

	public static class Builder {
		final Notification.Builder mBuilder;

		public Builder(Context context) {
			// Unlike the support library, which adapts to older API levels, this stub calls
			// Notification.Builder and its setters directly, so it works only where the framework
			// provides them.
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			mBuilder.setLargeIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setPriority(int pri) {
			mBuilder.setPriority(pri);
			return this;
		}

		public Builder setStyle(Style style) {
			mBuilder.setStyle(style.mStyle);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}

	public static abstract class Style {
		final Notification.Style mStyle;

		Style(Notification.Style style) {
			mStyle = style;
		}
	}

	public static class InboxStyle extends Style {
		public InboxStyle(Builder builder) {
			super(new Notification.InboxStyle(builder.mBuilder));
		}

		public InboxStyle addLine(CharSequence line) {
			((Notification.InboxStyle) mStyle).addLine(line);
			return this;
		}

		public InboxStyle setSummaryText(CharSequence text) {
			((Notification.InboxStyle) mStyle).setSummaryText(text);
			return this;
		}
	}

	public static class BigPictureStyle extends Style {
		public BigPictureStyle() {
			super(new Notification.BigPictureStyle());
		}

		public BigPictureStyle bigPicture(Bitmap picture) {
			((Notification.BigPictureStyle) mStyle).bigPicture(picture);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			((Notification.BigPictureStyle) mStyle).setSummaryText(text);
			return this;
		}
	}
}
