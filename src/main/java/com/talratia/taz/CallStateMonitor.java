/*
 * Tracks the phone's call state and exposes it as text for callers. start records the context,
 * creates the shared state and lock, then posts to the main thread to create the static
 * PhoneListener and register it for call-state changes when canReadPhoneState allows. Each change
 * is handed to a thread pool, where handleState builds a fresh CallInfo, fills its contact, number
 * and name fields subject to runtime permissions, publishes a copy under lock and, if enabled,
 * forwards the state name to the native method b. The getters read that published CallInfo under
 * the same lock, so start must run before any getter, because lock stays null until then.
 */
package com.talratia.taz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talratia.taz.text.Messages;
import com.talratia.taz.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallStateMonitor
{
	// Call state values
	public enum CallState
	{
		YES,
		NO,
		RINGING,
		NO_PERMISSION,
		ERROR
	};

	// Call state information
	public class CallInfo
	{
		// Phone call state
		public CallState state;

		// Display state
		public CallState displayState;

		// Whether incoming call number is looked up in contacts state
		public CallState lookupState;

		// Incoming call name retrieval state
		public CallState nameState;

		// Caller number permission state
		public CallState permissionState;

		// Incoming call name if available
		public String callerName;

		// Incoming call number if available
		public String callerNumber;

		// Call start time
		public long startTime;

		/**
		 * Fresh state with no call: every state NO, empty strings and a zero start time;
		 * handleState starts from this on each change, so no field carries over from an earlier
		 * call.
		 */
		public CallInfo()
		{
			state = CallState.NO;
			displayState = CallState.NO;
			lookupState = CallState.NO;
			nameState = CallState.NO;
			permissionState = CallState.NO;
			callerName = "";
			callerNumber = "";
			startTime = 0L;
		}

		/**
		 * Field-by-field copy, so the published snapshot is a separate object from the one
		 * handleState was filling.
		 */
		public CallInfo(CallInfo info)
		{
			state = info.state;
			displayState = info.displayState;
			lookupState = info.lookupState;
			callerName = info.callerName;
			callerNumber = info.callerNumber;
			nameState = info.nameState;
			permissionState = info.permissionState;
			startTime = info.startTime;
		}
	};

	// Monitor enabled flag
	private boolean enabled;

	// Application context
	private Context context;

	// Application target SDK
	private int targetSdk;

	// Sync lock
	private Object lock;

	// Call state
	private CallInfo info;

	// Known contact numbers
	private ArrayList<String> knownNumbers;

	// Listener object
	private static PhoneListener listener;

	// Empty value
	protected final String placeholder = "";

	/**
	 * Receives call-state callbacks and keeps the previous state name in lastState. wasUnknown
	 * records that an off-hook state arrived with no known earlier state, and getCallInfo reads it
	 * to hide the call direction.
	 */
	public class PhoneListener extends PhoneStateListener
	{
		private final String unknownState = Messages.unknownText.get();

		/**
		 * Starts as the unknown text so the first callback can be told apart; handleState updates
		 * it at the end of each run.
		 */
		protected String lastState = unknownState;
		protected boolean wasUnknown = false;

		/**
		 * Cached pool, so each callback's work runs off the callback thread; handleState is
		 * synchronized, so runs do not overlap, and stop shuts this pool down.
		 */
		private ExecutorService executor = Executors.newCachedThreadPool();

		/** {@inheritDoc} */
		@Override
		public void onCallStateChanged(int state, String number)
		{
			try
			{
				executor.submit(new Runnable() {
					@Override
					public void run()
					{
						handleState(state, number);
					}
				});
			}
			catch (Exception e)
			{
				Messages.logTag.get();
				Messages.submitFailedMessage.get();
				e.getMessage();
			}
		}

		/**
		 * Maps the TelephonyManager constant to message text, and any other value to the unknown
		 * text; handleState compares these strings rather than the int codes.
		 */
		private String stateName(int state)
		{
			String sState;

			switch (state)
			{
				case TelephonyManager.CALL_STATE_IDLE:
					sState = Messages.idleText.get();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					sState = Messages.offhookText.get();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					sState = Messages.ringingText.get();
					break;
				default:
					sState = unknownState;
			}

			return sState;
		}

		// Stores state information
		private synchronized void handleState(int state, String number)
		{
			try
			{
				String sState = stateName(state);

				// A null number becomes empty so the isEmpty checks in lookupContact, decodeInfo
				// and the getters work.
				if (number == null) number = placeholder;

				CallInfo info = new CallInfo();

				// Idle leaves every other field at its default, so the published state then has no
				// number, name or start time.
				if( sState.equalsIgnoreCase(Messages.idleText.get()) )
				{
					info.state = CallState.NO;
				}
				else
				{
					// Example: ringing then offhook is an answered incoming call, so displayState
					// becomes YES; idle then offhook, a call placed from the phone, leaves it NO;
					// offhook with an unknown previous state sets wasUnknown because the direction
					// cannot be told.
					if( sState.equalsIgnoreCase(Messages.offhookText.get()) )
					{
						info.state = CallState.YES;
						info.startTime = Calendar.getInstance().getTimeInMillis();
						wasUnknown = false;

						if( lastState.equalsIgnoreCase(Messages.ringingText.get()) )
							info.displayState = CallState.YES;
						else
						if( lastState.equalsIgnoreCase(unknownState) )
							wasUnknown = true;
					}
					else
					{
						info.state = CallState.RINGING;
						info.displayState = CallState.YES;
					}

					// Contact lookup and name decoding run for both ringing and off-hook states,
					// and each returns NO_PERMISSION on its own when permissions are missing.
					info.lookupState = lookupContact(number);

					// Keep the number only if its permission is granted
					if( PermissionChecker.isGranted(context, Messages.numberPermission.get()) )
						info.callerNumber = number;
					else
						info.permissionState = CallState.NO_PERMISSION;

					decodeInfo(info, number);
				}

				// Publish a copy of the new state
				synchronized (lock)
				{
					// Replacing the reference under lock means getters see either the old snapshot
					// or the new one, never one still being filled.
					CallStateMonitor.this.info = new CallInfo(info);
				}

				// b is skipped only when the previous state was unknown and the new one is idle,
				// as on a first callback reporting no call; every later change, including idle
				// after a call, reaches b.
				if( enabled )
				{
					// Notify native code
					if( !lastState.equalsIgnoreCase(unknownState) || (lastState.equalsIgnoreCase(unknownState) && !sState.equalsIgnoreCase(Messages.idleText.get())) )
					{
						b(sState);
					}
				}

				// Update class state
				lastState = sState;
			}
			catch (Exception e)
			{
				Messages.logTag.get();
				Messages.stateFailedMessage.get();
				e.getMessage();
			}
		}
	}

	/**
	 * Returns early, without unregistering, when start's posted runnable has not created the
	 * listener yet. shutdown lets queued handleState runs finish but rejects new submissions,
	 * which onCallStateChanged then catches.
	 */
	public void stop()
	{
		if( CallStateMonitor.listener == null )
		{
			Messages.logTag.get();
			Messages.noListenerMessage.get();
			return;
		}

		if( CallStateMonitor.listener.executor == null )
		{
			Messages.logTag.get();
			Messages.noExecutorMessage.get();
			return;
		}

		// Stop executor
		CallStateMonitor.listener.executor.shutdown();

		// Stop listening to phone calls
		if (context != null)
		{
			TelephonyManager tmgr = getTelephonyManager(context);
			if (tmgr != null)
			{
				try
				{
					tmgr.listen(CallStateMonitor.listener, PhoneStateListener.LISTEN_NONE);
				}
				catch (Exception e)
				{
					Messages.logTag.get();
					Messages.unlistenFailedMessage.get();
					e.getMessage();
				}
			}
			else
			{
				Messages.logTag.get();
				Messages.noTelephonyMessage.get();
			}
		}
	}

	// Returns the telephony manager or null
	private TelephonyManager getTelephonyManager(Context context)
	{
		TelephonyManager manager = null;
	
		if( context != null )
		{
			manager = (TelephonyManager)context.getSystemService(Messages.telephonyService.get());
		}

		return manager;
	}

	public CallStateMonitor()
	{
		this.enabled = false;
		this.context = null;
		this.targetSdk = 0;
		this.lock = null;
		this.info = null;
		this.knownNumbers = null;
	}

	/**
	 * Native callback that receives the state text (idle, offhook or ringing) from handleState
	 * when enabled.
	 */
	private native void b(String message);

	/**
	 * Returns true once the registration runnable is posted to the main looper, not once the
	 * listener is registered; a failure inside the runnable is only caught there. Calling start
	 * again replaces the shared CallInfo, lock and contact cache and creates a new static
	 * listener.
	 */
	public boolean start(Context context, boolean enabled)
	{
		boolean bStarted;

		this.context = context;
		this.enabled = enabled;
		this.info = new CallInfo();
		this.knownNumbers = new ArrayList<String>();
		this.lock = new Object();

		try
		{
			// Get targetSdk value
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// targetSdk is read before posting because canReadPhoneState, called inside the
			// runnable, depends on it.
			this.targetSdk = pInfo.applicationInfo.targetSdkVersion;

			Handler handler = new Handler(Looper.getMainLooper());
			if (handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The listener is static, so it is shared by all instances and replaced on
						// each start.
						CallStateMonitor.listener = new PhoneListener();
						TelephonyManager tmgr = getTelephonyManager(CallStateMonitor.this.context);

						// Register to incoming calls only if permission is granted 
						if( tmgr != null && canReadPhoneState() )
							tmgr.listen(getListener(), PhoneStateListener.LISTEN_CALL_STATE);
						else
						{
							Messages.logTag.get();
							Messages.noTelephonyMessage.get();
						}
					}
					catch (Exception e)
					{
						Messages.logTag.get();
						Messages.startFailedMessage.get();
						e.getMessage();
					}
				}
			}) )
			{
				bStarted = true;
			}
			else
			{
				Messages.logTag.get();
				Messages.postFailedMessage.get();
				bStarted = false;
			}
		}
		catch (Exception e)
		{
			Messages.logTag.get();
			Messages.startFailedMessage.get();
			e.getMessage();
			bStarted = false;
		}

		return bStarted;
	}

	private static PhoneListener getListener()
	{
		return CallStateMonitor.listener;
	}

	// Returns textual description of a state
	private String describeState(CallState state)
	{
		// Maps each CallState to its message text; the getters return these strings, so the
		// no-permission and error texts serve as answers too.
		String sState;

		switch( state )
		{
			case YES :
				sState = Messages.yesText.get();
				break;
			case NO :
				sState = Messages.noText.get();
				break;
			case RINGING :
				sState = Messages.ringingText.get();
				break;
			case NO_PERMISSION :
				sState = Messages.noPermissionText.get();
				break;
			case ERROR :
				sState = Messages.errorText.get();
				break;
			default :
				sState = placeholder;
		}

		return sState;
	}

	// Decodes the caller name from the number
	private void decodeInfo(CallInfo info, String number)
	{
		// Without the number permission nameState is NO_PERMISSION and callerName stays empty; an
		// empty number leaves nameState NO.
		if( !PermissionChecker.isGranted(context, Messages.numberPermission.get()) )
		{
			info.nameState = CallState.NO_PERMISSION;
			return;
		}

		if( !number.isEmpty() )
		{
			try
			{
				// The name is read by AppUtils.readString from the number's bytes in the
				// Messages.charsetName charset under Messages.callerNameKey; any exception,
				// including an unsupported charset, sets nameState to ERROR.
				info.callerName = AppUtils.readString(new ByteArrayInputStream(number.getBytes(Messages.charsetName.get())), Messages.callerNameKey.get());
				info.nameState = CallState.YES;
			}
			catch (Exception e)
			{
				info.nameState = CallState.ERROR;
			}
		}
	}

	// Looks up phone number into contacts; both permissions must be granted
	private CallState lookupContact(String number)
	{
		// Both the contacts and the number permission are needed; missing either gives
		// NO_PERMISSION before the number is even checked.
		if( !PermissionChecker.isGranted(context, Messages.contactsPermission.get()) ||
		    !PermissionChecker.isGranted(context, Messages.numberPermission.get()) )
			return CallState.NO_PERMISSION;

		if( number.isEmpty() )
			return CallState.NO;

		// Check known contacts
		if( knownNumbers.contains(number) )
			return CallState.YES;

		// Only matches are cached in knownNumbers, so a number with no contact is queried again on
		// every state change, and the list grows by one per distinct matching number.
		try
		{
			// PhoneLookup's filter URI takes the encoded number, and a cursor with at least one
			// row means a contact matches. A null cursor or a query failure ends in the catch and
			// gives ERROR.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor cursor = context.getContentResolver().query(uri, new String[]{Messages.lookupColumn.get()}, null, null);

			try
			{
				if( cursor.getCount()>0 )
				{
					knownNumbers.add(number);
					return CallState.YES;
				}
			}
			finally
			{
				cursor.close();
			}
		}
		catch (Exception e)
		{
			return CallState.ERROR;
		}

		return CallState.NO;
	}

	// From API level 31 on, apps targeting it need an extra permission
	private boolean canReadPhoneState()
	{
		boolean bStatus = true;

		// 28 + 3 is API 31; the extra permission is checked only when both the device and the
		// app's targetSdk are at least that. Example: a device on 33 with targetSdk 30 skips the
		// check and returns true.
		if( Build.VERSION.SDK_INT >= 28 + 3 && targetSdk >= 28 + 3 )
		{
			if( !PermissionChecker.isGranted(context, Messages.callStatePermission.get()) ) bStatus = false;
		}

		return bStatus;
	}

	// Returns call state as a textual description
	public String getCallState()
	{
		// Check permission status
		if( !canReadPhoneState() ) return placeholder;

		// A missing permission has already given empty text here, whereas the other getters return
		// the no-permission text.
		synchronized (lock)
		{
			if( info!=null )
			{
				return describeState(info.state);
			}
		}

		return placeholder;
	}

	// Returns incoming call textual information
	public String getCallInfo()
	{
		// Check permission status
		if( !canReadPhoneState() ) return describeState(CallState.NO_PERMISSION);

		synchronized (lock)
		{
			if( info!=null )
			{
				// NO gives empty text, and so does an off-hook call whose direction was unknown.
				// Otherwise this returns displayState's text: yes while ringing or after
				// answering, no for a call placed from idle.
				if( info.state == CallState.NO )
				{
					return placeholder;
				}
				else
				if( info.state == CallState.YES && CallStateMonitor.listener != null && CallStateMonitor.listener.wasUnknown )
				{
					return placeholder;
				}
				else
				{
					return describeState(info.displayState);
				}
			}
		}

		return placeholder;
	}

	// Returns caller number if its permission is granted
	public String getCallerNumber()
	{
		// Check permission status
		if( !canReadPhoneState() ) return describeState(CallState.NO_PERMISSION);

		synchronized (lock)
		{
			if( info!=null )
			{
				if( info.state == CallState.NO )
					return placeholder;

				// The number permission is checked again at read time: if it is now granted and
				// the stored number is empty, empty text is returned. Otherwise the stored number
				// is returned unless the permission was missing when the state was recorded.
				if( PermissionChecker.isGranted(context, Messages.numberPermission.get()) )
				{
					if( info.callerNumber.isEmpty() )
						return placeholder;
				}

				if( info.permissionState != CallState.NO_PERMISSION )
					return info.callerNumber;

				return describeState(CallState.NO_PERMISSION);
			}
		}

		return placeholder;
	}

	// Returns whether the caller was found in contacts
	public String getContactState()
	{
		// Check permission status
		if( !canReadPhoneState() ) return describeState(CallState.NO_PERMISSION);

		synchronized (lock)
		{
			if( info!=null )
			{
				if( info.state == CallState.NO )
					return placeholder;

				// Same empty-number rule as getCallerNumber, then lookupState's text, e.g. yes for
				// a matched contact or the error text for a failed query.
				if( PermissionChecker.isGranted(context, Messages.numberPermission.get()) )
				{
					if( info.callerNumber.isEmpty() )
						return placeholder;
				}

				return describeState(info.lookupState);
			}
		}

		return placeholder;
	}

	// Returns caller name if available
	public String getCallerName()
	{
		// Check permission status
		if( !canReadPhoneState() ) return describeState(CallState.NO_PERMISSION);

		synchronized (lock)
		{
			if( info!=null )
			{
				if( info.state == CallState.NO )
					return placeholder;

				if( PermissionChecker.isGranted(context, Messages.numberPermission.get()) )
				{
					if( info.callerNumber.isEmpty() )
						return placeholder;
				}

				// A decoded name is returned as is; NO, NO_PERMISSION or ERROR is returned as its
				// text.
				if( info.nameState == CallState.YES )
					return info.callerName;

				return describeState(info.nameState);
			}
		}

		return placeholder;
	}

	// Returns call elapsed time if available
	public String getCallDuration()
	{
		// Check permission status
		if( !canReadPhoneState() ) return describeState(CallState.NO_PERMISSION);

		synchronized (lock)
		{
			if( info!=null )
			{
				// Only an active call has a duration: milliseconds since startTime as a decimal
				// string, e.g. startTime 10000 and now 15500 give "5500"; RINGING falls through to
				// empty text.
				if( info.state == CallState.NO )
				{
					return placeholder;
				}
				else
				if( info.state == CallState.YES )
				{
					try
					{
						return Long.valueOf(Calendar.getInstance().getTimeInMillis() - info.startTime).toString();
					}
					catch (Exception e)
					{
						return describeState(CallState.ERROR);
					}
				}
			}
		}

		return placeholder;
	}
}
