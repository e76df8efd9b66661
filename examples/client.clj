;; Plays the class's caller.
(ns riemann.client
  (:import (com.aphyr.riemann.client AbstractRiemannClient)
           (riemann.server EventServer)))

(System/setProperty "riemann.port" (str (EventServer/start 0)))

(def client
  (proxy [AbstractRiemannClient] []
    (sendRecvMessage [msg]
      (println "message of" (count (.events msg)) "events")
      (proxy-super sendRecvMessage msg))))

(println (class client))
(.connect client)
(-> client .event (.service "web") (.state "ok") (.description "up") .send)
(-> client .event (.service "db") (.state "warning") (.description "slow") .send)
(.sendException client "db" (IllegalStateException. "disk full"))

(defn show [q]
  (println q)
  (doseq [e (.query client q)]
    (println " " (.service e) (.state e) (.description e))))

(show "service = \"db\"")
(show "state = \"error\"")
(try (.query client "host = db")
     (catch RuntimeException e (println "error:" (.getMessage e))))
(.disconnect client)
(println "connected:" (.isConnected client))
(System/exit 0)
