package calypso.Network.Dialogs;

/** The obfuscator's switch of the server dialog: starts 0, nothing sets it. */
class DialogFlags {
   static int mode;
}
