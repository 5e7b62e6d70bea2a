/*
 * Wraps a ChoiceItems list as this Element's content. For implicit lists it keeps a select command
 * in step with the list, attaching it once items exist and forgetting it when it is removed.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class SelectionList extends Element {

   public final static Command SELECT_COMMAND = new Command("Select", Command.ITEM, 10);

   private Command defaultCommand = SELECT_COMMAND;
   private int mode;
   private ChoiceItems list;

   public SelectionList(String title, int selectMode, Attributes attributes)
   {
      this(title, selectMode, new String[0], new Image[0], attributes);
   }

   public SelectionList(String title, int selectMode, String[] strings, Image[] images, Attributes attributes)
   {
      super(title, attributes, false);

      // Any mode other than exclusive, multiple or implicit throws IllegalArgumentException.
      if (selectMode != Choice.EXCLUSIVE && selectMode != Choice.MULTIPLE && selectMode != Choice.IMPLICIT)
         throw new IllegalArgumentException();

      this.mode = selectMode;

	  list = new ChoiceItems(null, mode, strings, images, attributes, true); 
	  list.embedded = true;
      list.owner = this;
      list.selfManaged = true;
      this.content = list;
   }


   public int appendImageItem(String text, Image image, Attributes attributes)
   {
      return appendItem(new ChoiceItem(text, image, mode, attributes));
   }

   public int appendItem(ChoiceItem item)
   {
      int result = list.append(item);
      // An append result of 0 triggers a one-time setup: implicit lists gain the default command,
      // while the other modes make the list the active item.
      if (result == 0)
      {
         if (mode == Choice.IMPLICIT && defaultCommand != null)
            addCommand(defaultCommand);
         else
            setActiveItem(list);
      }
      return result;
   }

   public int size()
   {
      return list.size();
   }

   public void setItemSelected(int index, boolean selected)
   {
      list.setSelected(index, selected);
   }

   public void removeCommand(Command command)
   {
      // Clearing the field means setSelectCommand will not try to remove this command a second
      // time.
      if (command == defaultCommand)
         defaultCommand = null;
      super.removeCommand(command);
   }

   public void setSelectCommand(Command command)
   {
      // Outside implicit mode the call does nothing. super.removeCommand skips the override so the
      // field is not cleared mid-swap, and the new command is shown only once the list has items.
      if (mode == Choice.IMPLICIT)
      {
         if (this.defaultCommand != null)
            super.removeCommand(defaultCommand);
         defaultCommand = command;
         if (list.size() > 0)
            addCommand(command);
         this.list.setSelectCommand(command);
      }
   }
}
