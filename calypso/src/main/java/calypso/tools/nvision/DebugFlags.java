package calypso.tools.nvision;

/**
 * Switch of the table editor's loops; starts at 0 and nothing sets it but
 * the editor itself.
 */
class DebugFlags {
  static int loopGuard;
}
