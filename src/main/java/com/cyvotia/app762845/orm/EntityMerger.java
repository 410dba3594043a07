/*
 * Reconciles a fresh collection of entities with stored ones: entities whose identifiers are
 * already stored are updated, the others inserted, and stored identifiers absent from the
 * collection deleted. Subclasses supply the identifier lookups and the create, update and delete
 * operations; merge sorts each entity into a list, reports percentage progress and returns the
 * counts in a MergeResult.
 */
package com.cyvotia.app762845.orm;

import com.cyvotia.app762845.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class EntityMerger<E extends IEntity<I>, I> {
	
	public MergeResult merge(Collection<E> currentEntries, IMessageCallback status) {
		
		MergeResult result = new MergeResult();
		
		Collection<I> matchingIdentifiers = getMatchingIdentifiers(currentEntries);
		Collection<I> existingEntriesIdentifiers = getAllIdentifiers();

		// After the matches are removed, this collection holds only stored identifiers that the
		// fresh collection lacks, which are the ones to delete.
		if(existingEntriesIdentifiers != null && matchingIdentifiers != null)
			existingEntriesIdentifiers.removeAll(matchingIdentifiers);
		
		// Progress counts every fresh entity plus every stale identifier; with 3 fresh entities
		// and 1 stale identifier the total is 4, so the first step reports 25%.
		int totalEntries = existingEntriesIdentifiers.size() + currentEntries.size();
		
		List<E> insertEntries = new LinkedList<E>();
		List<E> updateEntries = new LinkedList<E>();
		List<I> deleteEntries = new LinkedList<I>();

		if(matchingIdentifiers != null && matchingIdentifiers.size() > 0) {
			
			for(E entity : currentEntries) {
				I matchId = entity.getIdentifier();
			
				if(!matchingIdentifiers.contains(matchId)) {
					insertEntries.add(entity);
				} else {
					updateEntries.add(entity);
				}
				
				// Removing an identifier once it is used means a second entity with the same
				// identifier is not matched again and goes to the insert list.
				matchingIdentifiers.remove(matchId);
				
				result.processed++;
				
				updateStatusMessage(result, status, totalEntries);
			}


			matchingIdentifiers.clear();
			
		} else {
			// All entries must be inserted, no existing entries matched
			for(E entity : currentEntries) {
				insertEntries.add(entity);
				result.processed++;	
				updateStatusMessage(result, status, totalEntries);	
			}
		}
		
		if(existingEntriesIdentifiers.size() > 0) {
			for(I id : existingEntriesIdentifiers) {
				deleteEntries.add(id);
				
				result.processed++;
				
				updateStatusMessage(result, status, totalEntries);
			}
		}
		
		// Execute the operations
		if(insertEntries.size() > 0) {
			result.created = create(insertEntries);
		}
		
		if(updateEntries.size() > 0) {
			result.updated = update(updateEntries);
		}

		
		if(deleteEntries.size() > 0) {
			result.deleted = delete(deleteEntries);
		}
		
		return result;
	}
	
	private void updateStatusMessage(MergeResult result, IMessageCallback callback, int totalEntries) {
		if(callback != null)
			callback.onMessage("Updating..." + String.valueOf(Math.round(((float) result.processed / (float) totalEntries) * 100f)) + "%");
	}

	public abstract Collection<I> getMatchingIdentifiers(Collection<E> entities);
	public abstract Collection<I> getAllIdentifiers();
	
	public abstract int create(Collection<E> entities);
	public abstract int update(Collection<E> entities);
	public abstract boolean delete(I id);
	public abstract int delete(Collection<I> ids);
	
	
	
}
