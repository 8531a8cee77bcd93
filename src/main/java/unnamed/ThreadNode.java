/*
 * Tree node for threading messages: child points to the first child, next to the following
 * sibling, and parent upward. reverseChildren reorders siblings recursively, and clearLinks copies
 * the child and sibling links onto the wrapped Threadable objects before unlinking every node.
 */
package unnamed;

import org.apache.commons.net.nntp.Threadable;

public final class ThreadNode {
	
	public ThreadNode child;
	public ThreadNode next;
	public ThreadNode parent;
	
	public Threadable threadable;
	
	public ThreadNode() {}
	
	/**
	 * Compares only the first child and then recurses into that child, so it walks the chain of
	 * first children and never checks siblings.
	 */
	public final boolean hasDescendant( final ThreadNode node )
	{
		if( this.child == null )
		{
			return false;
		}
		if( this.child == node )
		{
			return true;
		}
		return this.child.hasDescendant( node );
	}
	
	/**
	 * A node with a parent but no threadable is rejected. Links are copied to the threadables
	 * before the recursive calls clear the child and sibling nodes.
	 */
	public final void clearLinks()
	{
		if( parent != null && threadable == null )
		{
			throw new RuntimeException( "no threadable in " + toString() );
		}
		this.parent = null;
		if( threadable != null )
		{
			threadable.setChild( child == null ? null : child.threadable );
		}
		if( child != null )
		{
			child.clearLinks();
			child = null;
		}
		if( threadable != null )
		{
			threadable.setNext( next == null ? null : next.threadable );
		}
		if( next != null ) next.clearLinks();
		
		next = null;
		threadable = null;
	}
	
	public final void reverseChildren() // 反转孩子并向下递归
	{
		if( child != null )
		{
			ThreadNode prev = null;
			ThreadNode current = child;
			ThreadNode following = current.next;
			while( current != null )
			{
				// Example: children A, B, C become C, B, A, then each child reverses its own
				// children.
				current.next = prev;
				
				prev = current;
				current = following;
				following = ( following == null ? null : following.next );
			}
			
			child = prev;
			
			while (prev != null) {
				prev.reverseChildren();
				prev = prev.next;
			}
		}
	}
}
