package com.talratia.otrf.attrs;

import com.talratia.otrf.naming.Named;
import com.talratia.otrf.naming.Tagged;

/**
 * Pairs the value passed to BinderInterface with a label, alias and tag. getName returns the
 * label; level has no getter.
 */
public class NamedValue extends BinderInterface implements Tagged, Named
{

	protected final int level;
	protected final String label;
	protected final String alias;
	protected final String tag;

	public NamedValue(int value, int level, String label, String alias, String tag)
	{
		super(value);
		
		this.level = level;
		this.label = label;
		this.alias = alias;
		this.tag = tag;
	}
	
	@Override
	public String getTag()
	{
		return tag;
	}
	
	@Override
	public String getAlias()
	{
		return alias;
	}

	@Override
	public String getName()
	{
		return label;
	}
}
