/*
 * Stand-in for the catalogue's SOAP web service (http://sm.demo.example/3M.asmx), which can't be
 * had here, and for the document viewer at docs.google.com/viewer. One HTTP server on 127.0.0.1
 * (port 80 unless -Dservice.port says otherwise) that:
 * - answers the app's SOAP 1.2 calls from a catalogue data file (catalogue.xml beside this file
 *   unless another path is given), computing each answer from it;
 * - serves GET /images/NAME and /files/NAME from the images/ and files/ folders beside the
 *   catalogue;
 * - answers GET /viewer?url=U&pagenumber=N with a plain page image while U is a PDF with at least
 *   N pages (counted with PDFBox), and with 404 otherwise. It renders nothing.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the catalogue once in start, and keeps its parsed root element and folder in static fields
 * that every request thread reads; a second start while running does nothing, and stop lets a
 * later start load another catalogue. handle routes each request: any POST goes to soap, which
 * takes the first element in the Body as the method and its children as text parameters, asks
 * answer for records or text, and wraps the result as METHODResponse/METHODResult, turning each
 * record's attributes into child elements. An unknown method gets a SOAP Fault with status 500,
 * and any exception thrown while handling becomes a 500 carrying its text.
 */
public class CatalogueService {
	public static final String DEFAULT_CATALOGUE = "stubs/service/catalogue.xml";
	private static final String NAMESPACE = "http://sm.demo.example/";

	private static HttpServer server;
	private static Element catalogue;
	private static File folder;

	/** Starts the service on the catalogue at that path, or on the default one when null. */
	public static synchronized void start(String cataloguePath) throws Exception {
		if (server != null) {
			return;
		}
		File file = new File(cataloguePath == null ? DEFAULT_CATALOGUE : cataloguePath);
		catalogue = parse(Files.readAllBytes(file.toPath())).getDocumentElement();
		folder = file.getAbsoluteFile().getParentFile();
		int port = Integer.parseInt(System.getProperty("service.port", "80"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// The viewer fetches the PDF from this server itself, so requests run on several threads.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", CatalogueService::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : null);
		System.out.println("catalogue service listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod())) {
				soap(exchange);
			} else if (path.startsWith("/images/") || path.startsWith("/files/")) {
				File file = new File(folder, path.substring(1));
				if (file.isFile() && !path.contains("..")) {
					send(exchange, 200, path.endsWith(".pdf") ? "application/pdf" : "image/png", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			} else if (path.equals("/viewer")) {
				viewer(exchange);
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void viewer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		int pages = 0;
		try (InputStream in = new URL(query.get("url")).openStream();
				PDDocument document = Loader.loadPDF(in.readAllBytes())) {
			pages = document.getNumberOfPages();
		} catch (Exception e) {
			// a file that can't be had or read has no pages
		}
		int page = Integer.parseInt(query.get("pagenumber"));
		if (page < 1 || page > pages) {
			send(exchange, 404, "text/plain", "no such page".getBytes("UTF-8"));
		} else {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, "images/page.png").toPath()));
		}
	}

	private static void soap(HttpExchange exchange) throws Exception {
		Element body = firstChild(parse(exchange.getRequestBody().readAllBytes()).getDocumentElement());
		Element request = firstChild(body);
		String method = request.getLocalName();
		Map<String, String> params = new HashMap<String, String>();
		for (Element param : children(request, null)) {
			params.put(param.getLocalName(), param.getTextContent());
		}
		StringBuilder result = new StringBuilder();
		Object answer = answer(method, params);
		if (answer == null) {
			String fault = "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
					+ "<soap:Reason><soap:Text xml:lang=\"en\">Unknown method " + escape(method) + "</soap:Text></soap:Reason></soap:Fault>";
			send(exchange, 500, "application/soap+xml; charset=utf-8", envelope(fault).getBytes("UTF-8"));
			return;
		}
		if (answer instanceof String) {
			result.append(escape((String) answer));
		} else {
			for (Element record : (List<Element>) answer) {
				result.append('<').append(record.getTagName()).append('>');
				NamedNodeMap fields = record.getAttributes();
				for (int i = 0; i < fields.getLength(); i++) {
					Node field = fields.item(i);
					result.append('<').append(field.getNodeName()).append('>').append(escape(field.getNodeValue()))
							.append("</").append(field.getNodeName()).append('>');
				}
				result.append("</").append(record.getTagName()).append('>');
			}
		}
		String response = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + result
				+ "</" + method + "Result></" + method + "Response>";
		send(exchange, 200, "application/soap+xml; charset=utf-8", envelope(response).getBytes("UTF-8"));
	}

	/**
	 * The records (or, for the sign-in, the text) that a method answers; null for an unknown method.
	 */
	static Object answer(String method, Map<String, String> params) throws Exception {
		switch (method) {
		case "GetAllMenus":
			return children(catalogue, "menu");
		case "GetAllProductCategory":
			return children(byId("menu", params.get("menu_ID")), "category");
		case "GetAllProductSubCategory1":
			return children(byId("category", params.get("cat_ID")), "category");
		case "GetAllProductSubCategory2":
			return children(byId("category", params.get("subcat1_ID")), "category");
		case "GetAllCategoryProducts":
		case "GetMarketProductItems":
		case "GetApplicationProductItems":
			return children(byId("category", params.get("cat_ID")), "product");
		case "GetAllProducts":
			Element subcategory1 = byId("category", params.get("subcat1_ID"));
			Element category = "0".equals(params.get("subcat2_ID")) ? subcategory1 : byId("category", params.get("subcat2_ID"));
			if (category != null && category != subcategory1 && category.getParentNode() != subcategory1) {
				category = null;
			}
			return children(category, "product");
		case "GetProductsDetails":
			return matching("product", "ID", params.get("product_ID"));
		case "GetSearchProductItems":
			List<Element> found = new ArrayList<Element>();
			for (Element product : matching("product", null, null)) {
				if (product.getAttribute("Name").toLowerCase().contains(params.get("text").toLowerCase())) {
					found.add(product);
				}
			}
			return found;
		case "GetNewsProductItems":
			return children(catalogue, "news");
		case "GetNewsProductItemDetailsnew":
			List<Element> news = matching("news", "ID", params.get("product_ID"));
			news.removeIf(item -> !item.getAttribute("Type").equals(params.get("type")));
			return news;
		case "GetBrochuresProductItems":
			return children(catalogue, "brochure");
		case "GetYouTubeProductItems":
			return children(catalogue, "video");
		case "GetPasswordLogin":
			return md5(catalogue.getAttribute("password")).equalsIgnoreCase(params.get("password")) ? "1" : "-1";
		default:
			return null;
		}
	}

	private static Element byId(String tag, String id) {
		List<Element> found = matching(tag, "ID", id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every element of that tag in the catalogue, or those whose attribute holds the value. */
	private static List<Element> matching(String tag, String attribute, String value) {
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = catalogue.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (attribute == null || element.getAttribute(attribute).equals(value)) {
				found.add(element);
			}
		}
		return found;
	}

	/** The element children of parent (none for a null parent), of that tag unless it is null. */
	private static List<Element> children(Element parent, String tag) {
		List<Element> found = new ArrayList<Element>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || tag.equals(((Element) node).getLocalName()))) {
				found.add((Element) node);
			}
		}
		return found;
	}

	private static Element firstChild(Element parent) {
		return children(parent, null).get(0);
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
