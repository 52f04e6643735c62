package com.talratia.otrf.device;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import com.talratia.otrf.strings.Strings;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a policy XML file once, at construction, into flat string maps and then answers
 * comparisons against them. Keys are built from the tag names supplied by Strings.
 */
public final class XmlPolicyStore
{
	/**
	 * Operator codes accepted by compareValue. Any other code makes every comparison false.
	 */
	private static final byte OP_EQUALS = 7;
	private static final byte OP_GREATER_THAN = 6;
	private static final byte OP_LESS_THAN = 5;

	private HashMap<String, String> values = new HashMap<String, String>();
	private HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();
	private HashMap<String, ArrayList<String>> groups = new HashMap<String, ArrayList<String>>();
	private XmlPolicyReader reader;
	private final String matchValue;

	/**
	 * Fallback for matches. Only the map tag with the match attribute yields the default match
	 * value, and only when the file stored no value for that key.
	 */
	private String resolveMatch(String list, String attribute)
	{
		if (list != null && attribute != null)
		{
			if (list.equals(reader.getMapTag()) && attribute.equals(reader.getMatchTag()))
				return matchValue;
		}
		return null;
	}
	
	public XmlPolicyStore(final Context context, final String fileName)
	{
		matchValue = Strings.DEFAULT_MATCH_VALUE.get();
		reader = new XmlPolicyReader();
		reader.parse(context, fileName);
	}
	
	/**
	 * An inner class, so its handlers fill the outer store's maps directly. Its counters count
	 * opening tags, including elements that end up storing nothing.
	 */
	public final class XmlPolicyReader
	{
		private XmlPullParser parser = null;
		private String currentTag = "";
		
		private final String rootTag = Strings.ROOT_TAG.get();
		private final String nameAttribute = Strings.NAME_ATTRIBUTE.get();
		private final String mapTag = Strings.MAP_TAG.get();
		private final String listTag = Strings.LIST_TAG.get();
		private final String setTag = Strings.SET_TAG.get();
		private final String groupTag = Strings.GROUP_TAG.get();
		private final String pairTag = Strings.PAIR_TAG.get();
		private final String itemAttribute = Strings.ITEM_ATTRIBUTE.get();
		private final String matchTag = Strings.MATCH_TAG.get();
		
		private String currentSetTag = "";
		private boolean inSet = false;
		
		private ArrayList<String> items = new ArrayList<String>();
		private String pendingKey = "";
		private int groupCount = 0;
		private int setCount = 0;
		private int listCount = 0;

		public String getMapTag()
		{
			return mapTag;
		}
		
		public String getListTag()
		{
			return listTag;
		}

		public String getSetTag()
		{
			return setTag;
		}
		
		public String getGroupTag()
		{
			return groupTag;
		}
		
		public String getMatchTag()
		{
			return matchTag;
		}
		
		public int getGroupCount()
		{
			return groupCount;
		}
		
		public int getSetCount()
		{
			return setCount;
		}
		
		public int getListCount()
		{
			return listCount;
		}

		public void clearParser()
		{
			parser = null;
		}
		
		/**
		 * A null parser or an empty root or name tag leaves the store empty. A parse error is
		 * logged, and whatever was read before it is kept. The parser is always released.
		 */
		public void parse(final Context context, final String fileName)
		{
			try
			{
				parser = VersionHelper.openParser(context, fileName, Strings.POLICY_XML_SOURCE.get());
				if (parser != null && rootTag.length() != 0 && nameAttribute.length() != 0)
				{
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						if (eventType == XmlPullParser.START_TAG)
							onStartTag();
						else if (eventType == XmlPullParser.END_TAG)
							onEndTag();
			
						eventType = parser.next();
					}
				}
			}
			catch (Exception e)
			{
				Logger2.log(Strings.EXCEPTION_PREFIX.get() + e.getMessage());
			}
			finally
			{
				parser = null;
			}
		}
		
		private void onStartTag()
		{
			currentTag = parser.getName();
			// Root elements count only inside a set or group. Each one adds just the first
			// attribute literally called "name".
			if (currentTag.equals(rootTag))
			{
				// Capture all string items into the current array.
				if (inSet && currentSetTag.length() != 0)
				{
					for (int i=0; i<parser.getAttributeCount(); i++)
					{
						if (parser.getAttributeName(i).equals("name"))
						{
							items.add(parser.getAttributeValue(i));
							break;
						}
					}
				}
			}
			else if (currentTag.equals(mapTag))
			{
				// Capture all attribute key/value pairs into the map.
				for (int i=0; i<parser.getAttributeCount(); i++)
					values.put(currentTag + "." + parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			else if (currentTag.equals(listTag))
			{
				// Capture the specified value into the enumerated key.
				listCount++;
				// listCount is already incremented, so indexes are zero-based. For example, the
				// third list element stores under listTag + "2." + itemAttribute. An element
				// without that attribute still uses up an index.
				for (int i=0; i<parser.getAttributeCount(); i++)
				{
					if (parser.getAttributeName(i).equals(itemAttribute))
					{
						String key = currentTag + (listCount - 1) + "." + itemAttribute;
						values.put(key, parser.getAttributeValue(i));
						break;
					}
				}
			}
			else if (currentTag.equals(setTag))
			{
				for (int i=0; i<parser.getAttributeCount(); i++)
				{
					if (parser.getAttributeName(i).equals(nameAttribute))
					{
						pendingKey = parser.getAttributeValue(i);
						break;
					}
				}
				currentSetTag = setTag;
				inSet = true;
				setCount++;
			}
			else if (currentTag.equals(groupTag))
			{
				currentSetTag = groupTag;
				inSet = true;
				groupCount++;
			}
			else if (currentTag.equals(pairTag))
			{
				// As with the map tag, a repeated attribute on a later element overwrites the
				// earlier value.
				for (int i=0; i<parser.getAttributeCount(); i++)
					values.put(currentTag + "." + parser.getAttributeName(i), parser.getAttributeValue(i));
			}
		}
		
		private void onEndTag()
		{
			if (inSet)
			{
				// Only the closing tag of the kind that opened the collection ends it. Other end
				// tags are ignored.
				if (parser.getName().equals(currentSetTag))
				{
					inSet = false;
					int count = 0;
					// An empty set or group stores nothing, but its counter has already advanced,
					// so its index in lists stays vacant.
					if (items.size() > 0)
					{
						if (currentSetTag.equals(listTag))
							count = listCount;
						else if (currentSetTag.equals(setTag))
							count = setCount;
						else if (currentSetTag.equals(groupTag))
							count = groupCount;
					
						if (count > 0)
						{
							// Stored under the index of the latest element of that kind, for
							// example set tag + "1" for the second set. Copies are needed because
							// items is cleared below.
							lists.put(currentSetTag + (count - 1), new ArrayList<String>(items));
							if (currentSetTag.equals(setTag) && !pendingKey.isEmpty())
							{
								// A later set with the same name replaces this entry.
								groups.put(pendingKey, new ArrayList<String>(items));
								pendingKey = "";
							}
						}
					}
					currentSetTag = "";
					items.clear();
				}
			}
		}
	};

	public void clear()
	{
		reader.clearParser();
		values.clear();
		lists.clear();
		groups.clear();
	}
	
	/**
	 * Null arguments or any exception give false. With match set, only the list tag is searched,
	 * and each list element index is tried until one compares true.
	 */
	public boolean matches(String list, String index, String compareToValue, int operator, boolean match)
	{
		if (list != null && index != null && compareToValue != null)
		{
			try
			{
				// If matching against ANY of the set of values in the specified sub list ...
				if (match)
				{
					String listName = null;
					int listCount = 0;
					if (list.equals(reader.getListTag()))
					{
						listName = reader.getListTag();
						listCount	= reader.getListCount();
					}

					if (listName != null && listCount != 0)
					{
						boolean found = false;
						for (int i=0; i<listCount; i++)
						{
							String key = listName + i + "." + index;
							String value = values.get(key);
							found = compareValue(compareToValue, value, operator);
							if (found)
								return found;
						}
					}
					return false;
				}
			
				// Try to get the value - if not found, check if it is a match case.
				String value = values.get(list + "." + index);
				if (value == null)
					value = resolveMatch(list, index);
				return compareValue(compareToValue, value, operator);
			}
			catch (Exception e)
			{
				Logger2.log(Strings.EXCEPTION_PREFIX.get() + e.getMessage());
			}
		}
		return false;
	}

	/**
	 * True when one stored entry of the set or group kind satisfies every pattern in keysIn, so an
	 * empty keysIn matches the first entry found. For example, {"ab*", "*cd"} matches "abcd".
	 */
	public boolean matchesAnyOf(String setName, String[] keysIn)
	{
		if (setName != null && keysIn != null)
		{
			try
			{
				String tagName = null;
				int count = 0;				
				if (setName.equals(reader.getSetTag()))
				{
					tagName = reader.getSetTag();
					count = reader.getSetCount();
				}
				else if (setName.equals(reader.getGroupTag()))
				{
					tagName = reader.getGroupTag();
					count = reader.getGroupCount();
				}
				if (tagName != null && count != 0)
				{
					for (int i=0; i<count; i++)
					{
						// Vacant indexes left by empty sets are skipped.
						ArrayList<String> list = lists.get(tagName + i);
						if (list != null)
						{
							for (String key : list)
							{
								// Try and match ALL provided keys against this single group.
								boolean match = true;
								for (String keyIn : keysIn)
								{
									match = compareValue(keyIn, key, OP_EQUALS);
									if (!match)
										break;
								}
								if (match)
									return true;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				Logger2.log(Strings.EXCEPTION_PREFIX.get() + e.getMessage());
			}
		}
		return false;
	}
	
	/**
	 * Looks up a set by its name attribute. Returns true when any value in vals, used as the
	 * pattern, matches any stored entry.
	 */
	public boolean matchesGroup(String setName, String[] vals)
	{
		if (setName != null && vals != null)
		{
			try
			{
				// Test if the vals are contained in the set of String values stored by named key.
				ArrayList<String> list = groups.get(setName);
				if (list == null)
					return false;

				for (String nominal : list)
				{
					for (String val : vals)
					{
						if (compareValue(val, nominal, OP_EQUALS))
							return true;
					}
				}
			}
			catch (Exception e)
			{
				Logger2.log(Strings.EXCEPTION_PREFIX.get() + e.getMessage());
			}
		}
		return false;
	}

	/**
	 * nominal is the expected value or pattern, and actual is the stored one. Ordering uses
	 * String.compareTo, so it is lexicographic: "10" is less than "9".
	 */
	private boolean compareValue(String nominal, String actual, int operator)
	{
		if (nominal == null || actual == null)
			return false;
			
		// Wildcards apply only to equality and need more than one character, so a lone "*"
		// compares literally.
		if (operator == OP_EQUALS && nominal.length() > 1 && (nominal.charAt(0) == '*' || nominal.charAt(nominal.length()-1) == '*'))
			return wildcardMatch(nominal, actual);
		
		switch (operator)
		{
			case OP_EQUALS:
				return (actual.compareTo(nominal) == 0);
			case OP_LESS_THAN:
				if (actual.compareTo(nominal) < 0)
					return true;
				break;
			case OP_GREATER_THAN:
				return (actual.compareTo(nominal) > 0);
		}
		return false;
	}

	/**
	 * A leading star means suffix, a trailing star means prefix, and both mean substring. "**"
	 * matches nothing because it has no inner text to search for.
	 */
	private boolean wildcardMatch(String nominal, String actual)
	{
		if (nominal == null || actual == null)
			return false;
		else if (nominal.length() > 2 && nominal.charAt(0) == '*' && nominal.charAt(nominal.length()-1) == '*')
			return actual.contains(nominal.substring(1, nominal.length() - 1));
		else if (nominal.length() > 1 && nominal.charAt(0) == '*' && nominal.charAt(nominal.length()-1) != '*')
			return actual.endsWith(nominal.substring(1));
		else if (nominal.length() > 1 && nominal.charAt(0) != '*' && nominal.charAt(nominal.length()-1) == '*')
			return actual.startsWith(nominal.substring(0, nominal.length() - 1));
		return false;
	}

	/**
	 * These return the live maps rather than copies, so changes write through to the store.
	 */
	public static HashMap getValues(XmlPolicyStore store)
	{
		return store.values;
	}

	public static HashMap getLists(XmlPolicyStore store)
	{
		return store.lists;
	}

	public static HashMap getGroups(XmlPolicyStore store)
	{
		return store.groups;
	}
}
