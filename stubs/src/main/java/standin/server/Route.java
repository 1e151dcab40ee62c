// Stand-in server (no SDK): one endpoint's handler.
package standin.server;

interface Route {
    Reply handle(Req r) throws Exception;
}
