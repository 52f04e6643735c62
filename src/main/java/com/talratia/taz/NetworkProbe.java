package com.talratia.taz;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.talratia.taz.text.Messages;

/**
 * Network routines.
 */
public class NetworkProbe extends ProbeBase
{
	// Checks if the active network is roaming
	public static boolean isRoaming(Context context)
	{
		// Both checks return false when the manager, the permission or the capabilities are
		// missing, and also on any exception.
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Messages.connectivityService.get());
		if( manager == null )
			return false;

		try
		{
			// Check network state
			if( !PermissionChecker.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE) )
				return false;

			// A null value is returned when there is no default connection 
			Network network = manager.getActiveNetwork();
			NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
			// Roaming only when the capabilities are known and lack NOT_ROAMING.
			if( capabilities==null || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING) )
				return false;

			return true;
		}
		catch (Exception e)
		{
			Log2.log(Messages.roamingCheckFailedMessage.get() + e.getMessage());
		}

		return false;
	}

	// Checks if the active network uses a cellular transport
	public static boolean hasCellularTransport(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Messages.connectivityService.get());
		if( manager == null )
			return false;

		try
		{
			// Check network state
			if( !PermissionChecker.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE) )
				return false;

			// A null value is returned when there is no default connection 
			Network network = manager.getActiveNetwork();
			NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
			// True only when the active network's capabilities include the cellular transport.
			if( capabilities==null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) )
				return false;

			return true;
		}
		catch (Exception e)
		{
			Log2.log(Messages.cellularCheckFailedMessage.get() + e.getMessage());
		}

		return false;
	}
}
