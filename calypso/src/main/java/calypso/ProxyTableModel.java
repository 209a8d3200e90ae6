package calypso;

import java.util.Vector;

public class ProxyTableModel extends ContextTableModel {

  private static String[] strings = {
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()) };


/** Crea una instancia de ProxyTableModel sobre un ParentContext */
  public ProxyTableModel(ParentContext context) {
    super(context);
  }
  
  protected void initColumnNames() {
    this.columnNames = new String[2];
    this.columnNames[0] = Messages.get(626);
    this.columnNames[1] = Messages.get(627);
  }
  
  /**
   * Retorna un proxy identificado por un indice de filas
   * @param index la posicion del proxy en el modelo de tabla
   * @return el proxy accedido en la posicion indicada,
   * o null si no hay proxy en esa posicion.
   */
  protected Object getProxy(int index) {
    if (index < this.proxies.size()) {
      Object proxy = this.proxies.get(index);
      if (proxy instanceof calypso.proxies.ProxyEntry) {
        return proxy;
      }
    }
    return null;
  }

  protected Object getCellValue(int rowIndex, int columnIndex) {
    Object value = "";
    if (rowIndex < this.proxies.size()) {
      Object entry = this.proxies.get(rowIndex);
      if (entry instanceof calypso.proxies.ProxyEntry) {
        switch (columnIndex) {
        case 0: {
            value =  ( (calypso.proxies.ProxyEntry) entry).getName();
            break;
          }

        case 1: {
            value =  "" + ( (calypso.proxies.ProxyEntry) entry).getMembers().size();
            break;
          }
        }
      }
    }
    return value;
  }
  
  /**
   * Carga toda la informacion de los proxies
   */
  public void loadProxies() {
    try {
      Vector vProxies = new calypso.proxies.ProxyEntry(this.context).listAll();
      if (AppState.isOfflineMode()) {
        System.out.println(strings[1]+vProxies.size());
      }
      this.proxies = new Vector(0);
      for (int i = 0; i < vProxies.size(); i++) {
        Vector vRow = (Vector) vProxies.get(i);
        calypso.proxies.ProxyEntry pe = new calypso.proxies.ProxyEntry(this.context,
            Integer.parseInt( (String) vRow.get(1)));
        pe.load();
        this.proxies.add(pe);
        if (Flags.active) {
          break;
        }
      }
      this.refresh();
    }
    catch (Exception ex) {
      System.err.println(strings[0] + ex.toString());
    }
  }

  /**
   * Obtiene el indice de un proxy especificado.
   * @param o el proxy a buscar
   * @return el indice del proxy o -1 si no se ha encontrado
   */
  public int indexOfProxy(Object o) {
    if (o instanceof calypso.proxies.ProxyEntry) {
      String proxyName = ( (calypso.proxies.ProxyEntry) o).getName();
      for (int i = 0, size = this.proxies.size(); i < size; i++) {
        if ( ( (calypso.proxies.ProxyEntry) this.proxies.get(i)).getName().compareTo(proxyName) == 0) {
          return i;
        }
        if (Flags.active) {
          break;
        }
      }
    }
    return -1;
  }

  private static String decodeChars(char[] chars) { for (int j = 0; j < chars.length; j++) { chars[j] ^= "\u0010GP\u001d\f".charAt(j % 5); } return new String(chars).intern(); }

}
