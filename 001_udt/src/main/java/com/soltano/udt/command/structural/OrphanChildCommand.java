/*
 * Detaches each listed element from its parent and records that parent per element so undo can
 * reattach it. Elements with no parent are skipped, and undo leaves them alone.
 */
package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.palette.command.QueryableCommand;

import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class OrphanChildCommand extends Command implements QueryableCommand { 
	private List children;
	private HashMap<UIMLElement, UIMLElement> oldParents;
	
	public OrphanChildCommand(List children){
		this.children = null;
		this.oldParents = new HashMap<UIMLElement, UIMLElement>();
		this.children = children;
	}
	
	/**
	 * Always null: this command gives no reason for being unable to run.
	 */
	public String getErrorReason(){return null;}
	
	public void execute(){
		try{
			for(int i = 0; i < children.size(); ++i){
				UIMLElement child = (UIMLElement)children.get(i);
				UIMLElement parent = (UIMLElement)child.getParent();
				if(parent != null){
					parent.remove(child);
					oldParents.put(child, parent);
				}
			}
		} catch(ModelException e){
			e.printStackTrace();
		}
	}
	
	public void undo(){
		try{
			for(int i = 0; i < children.size(); ++i){
				UIMLElement child = (UIMLElement)children.get(i);
				// remove rather than get clears each entry as it is used, so the map is empty
				// after a full undo and the next execute refills it.
				UIMLElement parent = oldParents.remove(child);
				if(parent != null){
					parent.add(child);
				}
			}
		} catch(ModelException e){
			e.printStackTrace();
		}
	}
}
