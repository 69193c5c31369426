/*
 * Identifies a message by a string id drawn from a JVM-wide counter, plus its creation time.
 * Equality and hashing use the id alone, while ordering puts older ids first.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageId implements Serializable, Comparable<MessageId>
{
	private String id;
	private final long created = System.currentTimeMillis();

	static AtomicInteger idCounter = new AtomicInteger();

	public MessageId()
	{
		setId("" + idCounter.getAndIncrement());
	}

	MessageId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public int compareTo(MessageId o)
	{
		// Older ids sort first: created at 1000 against 1005 gives -5. Within the same millisecond
		// the string order decides, where "10" sorts before "9".
		return (int) (created - o.getCreated()) != 0
				? (int) (created - o.getCreated()) : id.compareTo(o.getId());
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof MessageId) && id.equals(((MessageId) obj).getId());
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	public long getCreated()
	{
		return created;
	}

	public String toString()
	{
		return "ID=" + id;
	}
}
